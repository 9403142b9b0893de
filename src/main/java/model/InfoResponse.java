/*
 * Info reply body; data stays null when the JSON lacks that key.
 */
package model;

public class InfoResponse {
    private String data;

    public String getData() {
        return data;
    }
}
