/*
 * Row of the links and header replies. Gson sets the fields by reflection from JSON keys with the
 * same names, and they are exposed read-only. Any key absent from the reply leaves its field null.
 */
package model;

public class ContentItem {
    private String packageName;
    private String imageUrl;
    private String name;
    private String description1;
    private String description2;
    private String description3;

    public String getPackageName() {
        return packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getDescription3() {
        return description3;
    }
}
