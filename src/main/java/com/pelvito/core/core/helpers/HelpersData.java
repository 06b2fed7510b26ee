/*
 * Writes one preference per application id, as versionName/versionCode/versionUpdate, for example
 * 2.1/21/3; a later call for the same id overwrites it.
 */
package com.pelvito.core.core.helpers;

import androidx.preference.PreferenceManager;

import com.pelvito.core.App;

/** Registers the app instance: which application, version and update the device runs. */
public class HelpersData {

    public static void addInstanceToRegister(String applicationId, int versionCode, String versionName, int versionUpdate) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putString("register_" + applicationId, versionName + "/" + versionCode + "/" + versionUpdate)
                .apply();
    }
}
