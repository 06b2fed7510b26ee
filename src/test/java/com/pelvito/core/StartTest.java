/*
 * Tests the startMunicipy sync run by StartService. It checks what the sync stores in
 * HelpersDataBase and what the settings, menu and splash show. It also checks how stored dates
 * limit what the server sends, how errors leave storage empty, and the update dialog a newer build
 * raises. Most tests either start MainActivity, which syncs on its own, or call sync, which runs
 * one request and captures its callback.
 */
package com.pelvito.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelvito.core.core.helpers.HelpersDataBase;
import com.pelvito.core.core.helpers.HelpersParamData;
import com.pelvito.core.core.helpers.HelpersSplashImage;
import com.pelvito.core.core.webservices.StartService;
import com.pelvito.core.interfaces.UpdateStartInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends TownTestBase {

    /**
     * One entry per callback holding the code, the message, the menus and the menu items, the only
     * values the tests compare.
     */
    private final List<Object[]> updates = new ArrayList<>();
    private final UpdateStartInterface listener = (code, msg, paramData, cityHalls, provinces, menus, menuItems,
            categories, categoryItems, services, serviceItems) -> updates.add(new Object[]{code, msg, menus, menuItems});

    /**
     * Registers the listener for this request only and always removes it, even when waitFor fails,
     * so a later sync or test never reports into a stale list. The wait ends on either a callback
     * or a toast, because errors arrive only as a toast.
     */
    private void sync() throws Exception {
        StartService.setUpdateInterface(listener);
        try {
            new StartService(App.getContext()).startMunicipyService(false, false);
            waitFor(() -> !updates.isEmpty() || ShadowToast.getTextOfLatestToast() != null);
        } finally {
            StartService.removeUpdateInterface(listener);
        }
    }

    @Test
    public void startSyncsTheTownAndShowsSettingsMenuAndSplash() throws Exception {
        MainActivity activity = startMainActivity();

        HelpersDataBase db = HelpersDataBase.getInstance();
        assertEquals(2, db.readAllCityHalls().size());
        // The newest stored menu and service dates for municipality 1.
        assertEquals(20221003, db.getMaxDateUpdateMenu(1));
        assertEquals(20221001, db.getMaxDateUpdateService(1));
        assertEquals("#FFFFFF", HelpersParamData.getInstance().getCfgColorFondo());
        ListView menu = activity.findViewById(R.id.menu_lateral);
        assertEquals(2, menu.getCount());
        assertEquals("Noticias", menu.getItemAtPosition(0));

        // the splash image downloaded by the sync shows at the next start
        waitFor(() -> HelpersSplashImage.getInstance().getSplashImage() != null);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.splash_image).getVisibility());
        assertTrue(HelpersSplashImage.getInstance().isSplashingImage());
    }

    @Test
    public void syncSendsTheStoredDatesAndGetsOnlyWhatIsNewer() throws Exception {
        sync();
        assertEquals(0, updates.get(0)[0]);
        assertEquals("OK", updates.get(0)[1]);
        // Pushes every stored menu date back to 20221001, so the next request asks for menus newer
        // than that.
        HelpersDataBase.getInstance().getWritableDatabase().execSQL("UPDATE items SET date = 20221001 WHERE kind = 'menu'");
        updates.clear();

        sync();
        ArrayList<?> menus = (ArrayList<?>) updates.get(0)[2];
        assertEquals(1, menus.size());
        // One newer menu comes back, while menu items come back null because none changed, and the
        // max date is again 20221003.
        assertNull(updates.get(0)[3]);
        assertEquals(20221003, HelpersDataBase.getInstance().getMaxDateUpdateMenu(1));
    }

    @Test
    public void anUnknownMunicipalityOrNoServerStoresNothingAndShowsTheError() throws Exception {
        HelpersDataBase.getInstance().updateInstallation("idMun", 99);
        sync();
        assertEquals("Municipio desconocido", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With the server stopped, the request fails before any callback and only a non-empty
        // toast appears. The earlier unknown-town answer stored no city halls either.
        server.stop();
        sync();
        assertTrue(updates.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertTrue(HelpersDataBase.getInstance().readAllCityHalls().isEmpty());
    }

    /**
     * ProgressDialog extends AlertDialog, so it is left out here to count only the software update
     * dialog and not the sync progress.
     */
    private static List<AlertDialog> updateDialogs() {
        List<AlertDialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                dialogs.add((AlertDialog) dialog);
            }
        }
        return dialogs;
    }

    @Test
    public void aNewerBuildShowsTheUpdateDialogOnceAndItsButtonOpensTheStore() throws Exception {
        MainActivity activity = startMainActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, updateDialogs().size());

        // A build far beyond the app's own makes the answer offer an update.
        server.build = 20991231;
        // Two syncs yet one dialog: the second sync must not show it again.
        for (int i = 0; i < 2; i++) {
            sync();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals(1, updateDialogs().size());
        AlertDialog dialog = updateDialogs().get(0);
        assertEquals(activity.getString(R.string.title_software_update), shadowOf(dialog).getTitle());
        // The positive button opens the store page of the app's package through a market URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.sampleco.sampletown", store.getDataString());
    }
}
