/*
 * Built by setters and sent whole; the fields have no getters. MunID picks the town, and the three
 * date fields carry the newest stored menu, category and service dates. The server then sends only
 * newer items, as StartTest shows.
 */
package com.pelvito.core.model.data;

/** Body of the startMunicipy web call. */
public class StartMunicipyData {
    private String ID;
    private int MunID;
    private String version;
    private String build;
    private String date_menu;
    private String date_cats;
    private String date_serv;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setMunID(int munID) {
        MunID = munID;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setDate_menu(String date_menu) {
        this.date_menu = date_menu;
    }

    public void setDate_cats(String date_cats) {
        this.date_cats = date_cats;
    }

    public void setDate_serv(String date_serv) {
        this.date_serv = date_serv;
    }
}
