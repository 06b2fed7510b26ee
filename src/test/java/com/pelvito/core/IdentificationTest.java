/*
 * Checks HelpersIdentification.identifyUser with MainActivity either running or destroyed. Results
 * are read from the installation status, the "identifications" shared preferences and the next
 * started activity. A non-empty name sets the status to "__NINGUNO__"; what else happens depends
 * on whether MainActivity is still running.
 */
package com.pelvito.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelvito.core.core.enumerados.TypeFromIdentification;
import com.pelvito.core.core.helpers.HelpersDataBase;
import com.pelvito.core.core.helpers.HelpersIdentification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IdentificationTest extends TownTestBase {

    private final SharedPreferences identifications = App.getContext().getSharedPreferences("identifications", Context.MODE_PRIVATE);

    @Test
    public void aLoginWithoutMainActivityMarksTheInstallationAndStartsItFreshWithoutSync() throws Exception {
        startMainActivity();
        // Destroying the activity first is what makes the login restart the app instead of keeping
        // the identification.
        controller.pause().stop().destroy();

        HelpersIdentification.getInstance(App.getContext()).identifyUser("ana", TypeFromIdentification.MAIN_ACTIVITY);
        assertEquals("__NINGUNO__", HelpersDataBase.getInstance().getInstallation().getStatus());
        assertTrue(identifications.getAll().isEmpty());
        Intent started = shadowOf((Application) App.getContext()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags());

        // The reset ensures only a dialog from the restarted activity could be found; finding none
        // means it started without a sync.
        ShadowDialog.reset();
        controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLoginWhileMainActivityRunsKeepsItsIdentificationAndAnEmptyOneIsCancelled() throws Exception {
        startMainActivity();
        HelpersIdentification helpersIdentification = HelpersIdentification.getInstance(App.getContext());

        // An empty name changes nothing: the status stays null and no identification is stored.
        helpersIdentification.identifyUser("", TypeFromIdentification.SETTINGS);
        assertNull(HelpersDataBase.getInstance().getInstallation().getStatus());
        assertTrue(identifications.getAll().isEmpty());

        helpersIdentification.identifyUser("ana", TypeFromIdentification.SETTINGS);
        assertEquals("__NINGUNO__", HelpersDataBase.getInstance().getInstallation().getStatus());
        // The name is stored under the key of the TypeFromIdentification it came from.
        assertEquals("ana", identifications.getString("SETTINGS", null));
        assertNull(shadowOf((Application) App.getContext()).getNextStartedActivity());
    }
}
