/*
 * Persists the dashboard's data in its own named preference file. The link and header lists are
 * stored as Gson JSON strings; the info text, featured index and last switch time are stored as
 * plain strings. isSwitchDue compares the stored time with the clock. clear drops only the server
 * data, so a refresh fetches it again while the featured choice survives. All writes use apply.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.ContentItem;

/**
 * The dashboard's store: the cached server data (links, header items, info) and the featured
 * item's index and last switch time. Each getter returns null when nothing is stored.
 */
public class AppPreferences {
    private static final String LINKS = "links";
    private static final String HEADER_ITEMS = "header_items";
    private static final String INFO = "info";
    private static final String FEATURED_INDEX = "featured_index";
    private static final String LAST_SWITCH_TIME = "last_switch_time";
    /**
     * 24 h × 3600 s × 1000 ms = 86,400,000 ms; the L suffix makes the final multiplication a long
     * one.
     */
    private static final long SWITCH_INTERVAL = 24 * 3600 * 1000L;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public AppPreferences(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private List<ContentItem> getItems(String key) {
        String json = prefs.getString(key, null);
        // The anonymous TypeToken subclass keeps the generic List<ContentItem> type at runtime, so
        // Gson builds ContentItem objects rather than maps. A null list written earlier is stored
        // as the JSON null and reads back as null.
        return json == null ? null : gson.fromJson(json, new TypeToken<List<ContentItem>>() { }.getType());
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public List<ContentItem> getLinks() {
        return getItems(LINKS);
    }

    public void setLinks(List<ContentItem> links) {
        putString(LINKS, gson.toJson(links));
    }

    public List<ContentItem> getHeaderItems() {
        return getItems(HEADER_ITEMS);
    }

    public void setHeaderItems(List<ContentItem> items) {
        putString(HEADER_ITEMS, gson.toJson(items));
    }

    public String getInfo() {
        return prefs.getString(INFO, null);
    }

    public void setInfo(String info) {
        putString(INFO, info);
    }

    public String getFeaturedIndex() {
        return prefs.getString(FEATURED_INDEX, null);
    }

    public void setFeaturedIndex(String index) {
        putString(FEATURED_INDEX, index);
    }

    public String getLastSwitchTime() {
        return prefs.getString(LAST_SWITCH_TIME, null);
    }

    public void setLastSwitchTime(String millis) {
        putString(LAST_SWITCH_TIME, millis);
    }

    // True once a day has passed since the last switch time.
    public boolean isSwitchDue() {
        String last = getLastSwitchTime();
        // A time that was never set is never due. The stored string must parse as a long. For
        // example, a switch 25 h ago gives 90,000,000 ≥ 86,400,000, so it is due; a switch 23 h
        // ago gives 82,800,000, which is not.
        return last != null && System.currentTimeMillis() - Long.parseLong(last) >= SWITCH_INTERVAL;
    }

    // Removes the cached server data only; the featured index and switch time stay.
    public void clear() {
        prefs.edit().remove(LINKS).remove(HEADER_ITEMS).remove(INFO).apply();
    }
}
