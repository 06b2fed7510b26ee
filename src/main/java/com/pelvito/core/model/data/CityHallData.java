/*
 * A municipality as received: its id, its description and the languages it offers.
 */
package com.pelvito.core.model.data;

public class CityHallData {
    private int id;
    private String descMunicipio;
    private String[] idiomas;

    public int getId() {
        return id;
    }

    public String getDescMunicipio() {
        return descMunicipio;
    }

    public String[] getIdiomas() {
        return idiomas;
    }
}
