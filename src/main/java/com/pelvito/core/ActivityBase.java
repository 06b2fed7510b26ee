/*
 * Gives every activity built on it a base context whose configuration carries the installation's
 * language, read from the local database, and keeps a static reference to whichever of these
 * activities is in the foreground, so code without a context of its own can reach the current
 * screen.
 */
package com.pelvito.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvito.core.core.helpers.HelpersDataBase;

import java.util.Locale;

/** Tracks the resumed activity and shows every activity in the installation's language. */
public class ActivityBase extends AppCompatActivity {

    /**
     * Only written by this class's onResume and onPause, so it is null whenever no activity built
     * on it is resumed.
     */
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    static Configuration configurationInLanguage(Configuration configuration) {
        Configuration config = new Configuration(configuration);
        config.setLocale(new Locale(HelpersDataBase.getInstance().getInstallation().getLang()));
        return config;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context, not newBase, becomes the base, so resources resolved through the
        // activity use the installation's language; the database is read here, before the
        // activity's onCreate.
        super.attachBaseContext(newBase.createConfigurationContext(
                configurationInLanguage(newBase.getResources().getConfiguration())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        // The check stops an activity that pauses after another has resumed from clearing that
        // newer reference.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onPause();
    }
}
