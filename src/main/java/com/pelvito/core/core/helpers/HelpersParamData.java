/*
 * Stores the params as one Gson JSON string in the default preferences; every getInstance parses
 * it again and so returns a new object, whose changes are kept only if passed back to setInstance.
 */
package com.pelvito.core.core.helpers;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.pelvito.core.App;
import com.pelvito.core.model.data.ParamData;

/** The town's params, kept in the preferences so that the next start has them. */
public class HelpersParamData {

    private static final String KEY = "param_data";

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static void setInstance(ParamData paramData) {
        preferences().edit().putString(KEY, new Gson().toJson(paramData)).apply();
    }

    /** Null until a sync has brought params. */
    public static ParamData getInstance() {
        // With no stored string getString gives null, and Gson returns null for null input.
        return new Gson().fromJson(preferences().getString(KEY, null), ParamData.class);
    }
}
