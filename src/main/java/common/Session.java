/*
 * Immutable value for one chapter-index row: title, chapter label, first page and image, which
 * SessionAdapter reads to fill and route the row.
 */
package common;

import android.graphics.drawable.Drawable;

public class Session {
    private final String title;
    private final String chapter;
    /**
     * Boxed, but always set from an int, so it is never null and unboxing it cannot fail.
     */
    private final Integer startPage;
    private final Drawable image;

    public Session(int id, String title, String chapter, int startPage, Drawable image) {
        this.title = title;
        this.chapter = chapter;
        this.startPage = startPage;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getChapter() {
        return chapter;
    }

    public Integer getStartPage() {
        return startPage;
    }

    public Drawable getImage() {
        return image;
    }
}
