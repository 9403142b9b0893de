/*
 * Shows a single-column list of fifteen sessions. Unless PreferenceStore marks ads as disabled, it
 * also starts loading an interstitial ad. onCreate binds the views and preferences, starts the ad
 * load, which finishes later, and then calls loadSessions, which builds the SessionAdapter with
 * whatever interstitialAd holds at that moment. When the ad arrives, the load callback stores it
 * in the static field and hands it to the adapter. The action bar's up arrow behaves like the back
 * key.
 */
package fenvobex.computer.training;

import common.PreferenceStore;
import common.Session;
import common.SessionAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class IndexActivity extends AppCompatActivity {

    private SessionAdapter adapter;
    private ArrayList<Session> arrList;
    RecyclerView recyclerView;
    TextView okText;
    LinearLayout noInternetLayout;
    PreferenceStore prefs;
    /**
     * Static, so it outlives this activity: it may hold an ad loaded by an earlier instance, or
     * null after a failed load or before any load succeeds.
     */
    public static InterstitialAd interstitialAd;


    /**
     * Must run after onCreate has assigned recyclerView and prefs, because it wires both into the
     * adapter and the list.
     */
    private void loadSessions() {
        arrList = new ArrayList<>();
        // Each Session gets an id, a title string, a chapter string, a number and one of four
        // drawables, which are reused down the list.
        arrList.add(new Session(1, getResources().getString(R.string.session_01), getResources().getString(R.string.chapter_01), 1,
                ContextCompat.getDrawable(this, R.drawable.a)));

        arrList.add(new Session(2, getResources().getString(R.string.session_02), getResources().getString(R.string.chapter_02), 9,
                ContextCompat.getDrawable(this, R.drawable.ab)));

        arrList.add(new Session(3, getResources().getString(R.string.session_03), getResources().getString(R.string.chapter_03), 18,
                ContextCompat.getDrawable(this, R.drawable.abc)));

        arrList.add(new Session(4, getResources().getString(R.string.session_04), getResources().getString(R.string.chapter_04), 24,
                ContextCompat.getDrawable(this, R.drawable.abcd)));

        arrList.add(new Session(5, getResources().getString(R.string.session_05), getResources().getString(R.string.chapter_05), 30,
                ContextCompat.getDrawable(this, R.drawable.a)));

        arrList.add(new Session(6, getResources().getString(R.string.session_06), getResources().getString(R.string.chapter_06), 37,
                ContextCompat.getDrawable(this, R.drawable.ab)));

        arrList.add(new Session(7, getResources().getString(R.string.session_07), getResources().getString(R.string.chapter_07), 43,
                ContextCompat.getDrawable(this, R.drawable.abc)));

        arrList.add(new Session(8, getResources().getString(R.string.session_08), getResources().getString(R.string.chapter_08), 48,
                ContextCompat.getDrawable(this, R.drawable.abcd)));

        arrList.add(new Session(9, getResources().getString(R.string.session_09), getResources().getString(R.string.chapter_09), 55,
                ContextCompat.getDrawable(this, R.drawable.a)));

        arrList.add(new Session(10, getResources().getString(R.string.session_10), getResources().getString(R.string.chapter_10), 63,
                ContextCompat.getDrawable(this, R.drawable.ab)));

        arrList.add(new Session(11, getResources().getString(R.string.session_11), getResources().getString(R.string.chapter_11), 76,
                ContextCompat.getDrawable(this, R.drawable.abc)));

        arrList.add(new Session(12, getResources().getString(R.string.session_12), getResources().getString(R.string.chapter_12), 80,
                ContextCompat.getDrawable(this, R.drawable.abcd)));

        arrList.add(new Session(13, getResources().getString(R.string.session_13), getResources().getString(R.string.chapter_13), 83,
                ContextCompat.getDrawable(this, R.drawable.ab)));

        arrList.add(new Session(14, getResources().getString(R.string.session_14), getResources().getString(R.string.chapter_14), 89,
                ContextCompat.getDrawable(this, R.drawable.abc)));

        arrList.add(new Session(15, getResources().getString(R.string.session_15), getResources().getString(R.string.chapter_15), 94,
                ContextCompat.getDrawable(this, R.drawable.abcd)));

        GridLayoutManager mLayoutManager;
        int columns;

        // One column makes the grid behave as a plain vertical list.
        columns = 1;

        mLayoutManager = new GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives the ad as it is right now, which is usually null or left over from
        // before. onAdLoaded passes the fresh ad later through setInterstitialAd.
        adapter = new SessionAdapter(this, arrList, interstitialAd, prefs);
        // The list never changes size after it is built here, so the RecyclerView can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Requires the activity theme to supply an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        okText = findViewById(R.id.tv_ok);
        noInternetLayout = findViewById(R.id.ll_no_internet);
        prefs = new PreferenceStore(this);
        recyclerView = findViewById(R.id.listView);
        // MyCompany sets "Disabled" after a rewarded ad is watched; while it is true, no
        // interstitial is requested.
        if (!prefs.getBoolean("Disabled")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The callbacks arrive on the main thread after onCreate returns, so by then
            // loadSessions has already created the adapter that onAdLoaded updates.
            InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    adapter.setInterstitialAd(ad);
                    Log.i("ADMOBSID", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i("ADMOBSID", loadAdError.getMessage());
                    // Only the static field is cleared here; the adapter keeps whatever ad it was
                    // given when it was built.
                    interstitialAd = null;
                }
            });
        }
        // Runs after the ad load has started, so list setup does not hold up the request.
        loadSessions();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id belongs to the up arrow enabled in onCreate; it is handled as back and
        // reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
