/*
 * Drives the settings screen of a running MainActivity against the stub town server. It covers the
 * info summaries and colours, and changing the municipality, the language and notifications. Each
 * change goes to the server, so the tests wait for the resulting installation change, activity
 * restart or toast, because answers arrive asynchronously.
 */
package com.pelvito.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.ListView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.pelvito.core.core.helpers.HelpersDataBase;
import com.pelvito.core.modules.settings.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends TownTestBase {

    /**
     * Looks the fragment up on the current controller activity every time, because a municipality
     * or language change replaces the activity and an older fragment would be stale. It returns
     * null when the key is hidden.
     */
    private <T extends Preference> T preference(String key) {
        SettingsFragment settings = (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        return settings.findPreference(key);
    }

    @Test
    public void settingsShowInfoColoursAndTheMunicipalityChoice() throws Exception {
        MainActivity activity = startMainActivity();
        assertEquals("1.0", preference("pref_version").getSummary());
        assertEquals("20221006", preference("pref_build").getSummary());
        assertEquals(HelpersDataBase.getInstance().getInstallation().getIdApp(), preference("pref_app_id").getSummary());
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        // The #FFFFFF background param ends up as a white ColorDrawable behind the list.
        assertEquals(Color.WHITE, ((ColorDrawable) settings.getListView().getBackground()).getColor());
        assertEquals("Municipio seleccionado: Sample Town", preference("pref_key_cityhall_selected").getSummary());

        preference("pref_key_cityhall_selected").performClick();
        // Item 1 of the municipality dialog is the second town, whose id is 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // the activity starts again in the other municipality, whose params hide the entry
        waitFor(() -> controller.get() != activity && preference("pref_key_cityhall_selected") == null);
        assertEquals(2, HelpersDataBase.getInstance().getInstallation().getIdMun());
        assertEquals("Other Town", controller.get().getDataConfigCityHall().getDescMunicipio());
        assertEquals("Turismo", ((ListView) controller.get().findViewById(R.id.menu_lateral)).getItemAtPosition(0));
    }

    @Test
    public void choosingALanguageChangesTheInstallationAndRecreatesTheActivityInIt() throws Exception {
        MainActivity activity = startMainActivity();
        ListPreference language = preference("pref_key_language_selected");
        assertArrayEquals(new CharSequence[]{"Español", "Català"}, language.getEntries());

        // Calls the listener directly, as a user choice would; "ca" is the language code, not the
        // "Català" label.
        language.callChangeListener("ca");
        waitFor(() -> controller.get() != activity);
        assertEquals("ca", HelpersDataBase.getInstance().getInstallation().getLang());
        assertEquals("ca", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Notícies", ((ListView) controller.get().findViewById(R.id.menu_lateral)).getItemAtPosition(0));
    }

    @Test
    public void theNotificationsBoxFollowsTheAnswer() throws Exception {
        startMainActivity();
        CheckBoxPreference box = preference("pref_key_notifications");
        assertTrue(box.isChecked());

        // The call itself does not flip the box. It unchecks only when the server's answer
        // arrives, and the stored alerts flag then reads false.
        box.callChangeListener(false);
        waitFor(() -> !box.isChecked());
        assertEquals(false, HelpersDataBase.getInstance().getInstallation().isAlerts());
    }

    @Test
    public void notificationsShowTheServerErrorAndAreRefusedOfflineOrWithTheChannelAndAlertsOff() throws Exception {
        MainActivity activity = startMainActivity();
        CheckBoxPreference box = preference("pref_key_notifications");
        // The server does not know this id, so it answers with an error shown as a toast, and the
        // box keeps its checked state.
        HelpersDataBase.getInstance().updateInstallation("idMun", 99);
        box.callChangeListener(false);
        waitFor(() -> "Municipio desconocido".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box.isChecked());

        // Without an active network the request is refused at once, so the toast is checked with
        // no wait.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        box.callChangeListener(false);
        assertEquals(activity.getString(R.string.error_network_title), ShadowToast.getTextOfLatestToast());

        // With alerts stored as off and system notifications disabled, turning them on is refused
        // with the notification error.
        HelpersDataBase.getInstance().updateInstallation("alerts", false);
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        box.callChangeListener(true);
        assertEquals(activity.getString(R.string.error_notification), ShadowToast.getTextOfLatestToast());
    }
}
