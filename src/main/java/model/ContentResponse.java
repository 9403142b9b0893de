/*
 * Reply body holding the item list; the list is null when the reply has no items key.
 */
package model;

import java.util.List;

public class ContentResponse {
    private List<ContentItem> items;

    public List<ContentItem> getItems() {
        return items;
    }
}
