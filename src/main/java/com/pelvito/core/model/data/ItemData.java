/*
 * There are only getters, so values are set when the answer is read. A freshly built ItemData has
 * 0 ids, a 0 date and a null title.
 */
package com.pelvito.core.model.data;

/** What the six list item kinds share: id, municipality, update date and title. */
public class ItemData {
    private int id;
    private int idMun;
    private long date;
    private String title;

    public int getId() {
        return id;
    }

    public int getIdMun() {
        return idMun;
    }

    public long getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }
}
