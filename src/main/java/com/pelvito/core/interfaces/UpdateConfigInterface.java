/*
 * Callback for the outcome of a config request. It receives the result and error fields, the
 * municipality id, the alerts status, the town params and the six item lists, plus the kind of
 * change and whether to go on to the main activity. Having a single method lets it be written as a
 * lambda.
 */
package com.pelvito.core.interfaces;

import com.pelvito.core.core.enumerados.WS_TipoModificacionConfig;
import com.pelvito.core.model.data.CategoryData;
import com.pelvito.core.model.data.CategoryItemData;
import com.pelvito.core.model.data.MenuData;
import com.pelvito.core.model.data.MenuItemData;
import com.pelvito.core.model.data.ParamData;
import com.pelvito.core.model.data.ServiceData;
import com.pelvito.core.model.data.ServiceItemData;

import java.util.ArrayList;

public interface UpdateConfigInterface {
    void updateConfig(int result, String errorMessage, String errorCode, int idMun, boolean status,
                      ParamData _paramData, ArrayList<MenuData> _menuData, ArrayList<MenuItemData> _menuItemData,
                      ArrayList<CategoryData> _categoryData, ArrayList<CategoryItemData> _categoryItemData,
                      ArrayList<ServiceData> _serviceData, ArrayList<ServiceItemData> _serviceItemData,
                      WS_TipoModificacionConfig typeMod, boolean isToMainActivity);
}
