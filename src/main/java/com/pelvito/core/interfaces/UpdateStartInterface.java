/*
 * Callback that receives the startMunicipy outcome: code and message, the town params, the
 * municipality and province lists, and the six item lists. StartTest registers a lambda through
 * StartService.setUpdateInterface and reads the code, the message and the two menu lists. A list
 * may arrive null when nothing newer was sent.
 */
package com.pelvito.core.interfaces;

import com.pelvito.core.model.data.CategoryData;
import com.pelvito.core.model.data.CategoryItemData;
import com.pelvito.core.model.data.CityHallData;
import com.pelvito.core.model.data.MenuData;
import com.pelvito.core.model.data.MenuItemData;
import com.pelvito.core.model.data.ParamData;
import com.pelvito.core.model.data.ProvinceData;
import com.pelvito.core.model.data.ServiceData;
import com.pelvito.core.model.data.ServiceItemData;

import java.util.ArrayList;

public interface UpdateStartInterface {
    void updateStart(int code, String msg, ParamData paramData, ArrayList<CityHallData> listCityHallData,
                     ArrayList<ProvinceData> listProvinceData, ArrayList<MenuData> listMenuData,
                     ArrayList<MenuItemData> listMenuItemData, ArrayList<CategoryData> listCategoryData,
                     ArrayList<CategoryItemData> listCategoryItemData, ArrayList<ServiceData> listServiceData,
                     ArrayList<ServiceItemData> listServiceItemData);
}
