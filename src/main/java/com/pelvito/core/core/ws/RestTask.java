/*
 * Sends a configuration change, the language or the alerts flag, for a municipality and applies
 * the answer locally. On an OK code it stores the new language or the returned alerts status in
 * the installation row, keeps the params when exactly one came, and writes each non-null list to
 * the database; the listener then gets the code, message, status, params and lists whatever the
 * code. A failed call reaches the listener with code -1, status false and no data. The single
 * instance's context and listener are shared and overwritten by each caller.
 */
package com.pelvito.core.core.ws;

import android.content.Context;

import com.pelvito.core.R;
import com.pelvito.core.core.enumerados.WS_TipoModificacionConfig;
import com.pelvito.core.core.helpers.Helpers;
import com.pelvito.core.core.helpers.HelpersDataBase;
import com.pelvito.core.core.helpers.HelpersParamData;
import com.pelvito.core.core.webservices.WSResult;
import com.pelvito.core.interfaces.UpdateConfigInterface;
import com.pelvito.core.model.data.ConfigResult;
import com.pelvito.core.model.data.ParamData;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Runs the config web call and tells its listener the outcome. */
public class RestTask {

    /** Result handed to the listener when the call itself fails. */
    public static final int __ERROR_CALL__ = -1;
    private static RestTask instance;
    /**
     * Replaced on every getInstance call, so the dialog uses whichever context asked last.
     */
    private Context context;
    /**
     * Read when the answer arrives, not when config is called, so the listener set last receives
     * it; it must be set by then.
     */
    private UpdateConfigInterface updateConfigInterface;

    private RestTask() {
    }

    /** The context given last shows the progress dialog. */
    public static synchronized RestTask getInstance(Context context) {
        if (instance == null) {
            instance = new RestTask();
        }
        instance.context = context;
        return instance;
    }

    public void setUpdateConfigInterface(UpdateConfigInterface updateConfigInterface) {
        this.updateConfigInterface = updateConfigInterface;
    }

    public void config(final int idMun, final String lang, String alerts, final WS_TipoModificacionConfig typeMod,
                       boolean showProgress, final boolean isToMainActivity) {
        if (showProgress) {
            Helpers.getInstance().showProgressDialog(context, context.getString(R.string.loading));
        }
        Map<String, String> data = new HashMap<>();
        // The installation row's app id, created with the row if missing, is sent as ID.
        data.put("ID", HelpersDataBase.getInstance().getInstallation().getIdApp());
        data.put("MunID", String.valueOf(idMun));
        data.put("lang", lang);
        // alerts is sent as given; the value stored afterwards comes from the answer's status
        // instead.
        data.put("alerts", alerts);
        data.put("type", typeMod.name());

        RetroClient.getInstance().getRestService().config(data, new Callback<ConfigResult>() {
            @Override
            public void success(ConfigResult result, Response response) {
                ParamData paramData = null;
                if (WSResult.__isCodeOK__(result.getCode())) {
                    HelpersDataBase db = HelpersDataBase.getInstance();
                    // A language change stores the requested lang; any other type stores the
                    // status the server returned as the alerts value.
                    if (typeMod == WS_TipoModificacionConfig.IDIOMA) {
                        db.updateInstallation("lang", lang);
                    } else {
                        db.updateInstallation("alerts", result.getStatus());
                    }
                    // Params are kept only when the list holds exactly one; otherwise paramData
                    // stays null and the stored params are left as they were.
                    if (result.getParams() != null && result.getParams().size() == 1) {
                        paramData = result.getParams().get(0);
                        HelpersParamData.setInstance(paramData);
                    }
                    // Each list is written only when present, so an absent list leaves its stored
                    // rows untouched.
                    if (result.getList_Menus() != null) db.insertOrUpdateAllMenus(result.getList_Menus());
                    if (result.getList_Menus_Items() != null) db.insertOrUpdateAllMenusItem(result.getList_Menus_Items());
                    if (result.getList_Cats() != null) db.insertOrUpdateAllCategories(result.getList_Cats());
                    if (result.getList_Cats_Items() != null) db.insertOrUpdateAllCategoriesItem(result.getList_Cats_Items());
                    if (result.getList_Servs() != null) db.insertOrUpdateAllServices(result.getList_Servs());
                    if (result.getList_Servs_Items() != null) db.insertOrUpdateAllServicesItem(result.getList_Servs_Items());
                }
                // Called for failing codes too, with paramData null then; the code is also passed
                // as text.
                updateConfigInterface.updateConfig(result.getCode(), result.getMsg(), String.valueOf(result.getCode()),
                        idMun, result.getStatus(), paramData, result.getList_Menus(), result.getList_Menus_Items(),
                        result.getList_Cats(), result.getList_Cats_Items(), result.getList_Servs(),
                        result.getList_Servs_Items(), typeMod, isToMainActivity);
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport or parsing failure: code -1 and its text, the error's message, status
                // false and no params or lists.
                updateConfigInterface.updateConfig(__ERROR_CALL__, error.getMessage(), String.valueOf(__ERROR_CALL__),
                        idMun, false, null, null, null, null, null, null, null, typeMod, isToMainActivity);
            }
        });
    }
}
