/*
 * There are only getters, so every field is set when the answer is read. code and msg report the
 * outcome: 0 and "OK" on success in StartTest, while an unknown town yields a message shown as a
 * toast, "Municipio desconocido". params is a list although ConfigResult callers and the callbacks
 * pass on a single ParamData. The six item lists hold only rows newer than the dates sent, so a
 * kind with nothing new may come back null.
 */
package com.pelvito.core.model.data;

import com.pelvito.core.core.enumerados.WS_TipoVer;

import java.util.ArrayList;

/** Answer of the startMunicipy web call. */
public class StartMunicipyResult {
    private int code;
    private String msg;
    private WS_TipoVer tipoVer;
    private ArrayList<ParamData> params;
    private ArrayList<CityHallData> list_Munis;
    private ArrayList<ProvinceData> list_Provs;
    private ArrayList<MenuData> list_Menus;
    private ArrayList<MenuItemData> list_Menus_Items;
    private ArrayList<CategoryData> list_Cats;
    private ArrayList<CategoryItemData> list_Cats_Items;
    private ArrayList<ServiceData> list_Servs;
    private ArrayList<ServiceItemData> list_Servs_Items;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public WS_TipoVer getTipoVer() {
        return tipoVer;
    }

    public ArrayList<ParamData> getParams() {
        return params;
    }

    public ArrayList<CityHallData> getList_Munis() {
        return list_Munis;
    }

    public ArrayList<ProvinceData> getList_Provs() {
        return list_Provs;
    }

    public ArrayList<MenuData> getList_Menus() {
        return list_Menus;
    }

    public ArrayList<MenuItemData> getList_Menus_Items() {
        return list_Menus_Items;
    }

    public ArrayList<CategoryData> getList_Cats() {
        return list_Cats;
    }

    public ArrayList<CategoryItemData> getList_Cats_Items() {
        return list_Cats_Items;
    }

    public ArrayList<ServiceData> getList_Servs() {
        return list_Servs;
    }

    public ArrayList<ServiceItemData> getList_Servs_Items() {
        return list_Servs_Items;
    }
}
