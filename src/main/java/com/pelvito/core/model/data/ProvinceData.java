/*
 * A province as received; only its id has a getter.
 */
package com.pelvito.core.model.data;

public class ProvinceData {
    private int id;
    private String descProvincia;

    public int getId() {
        return id;
    }
}
