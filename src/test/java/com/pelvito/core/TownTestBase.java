/*
 * Gives each Robolectric test a fresh stub town server and points the app at it. @Before starts
 * the server on a free port, writes its URL under RetroClient's endpoint key and clears
 * StartService's static flag; @After tears down any activity, then stops the server. Subclasses
 * call startMainActivity, which stores the controller that the teardown needs, and waitFor, which
 * alternates sleeps with runs of the main looper until a condition holds.
 */
package com.pelvito.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.pelvito.core.core.webservices.StartService;
import com.pelvito.core.core.ws.RetroClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import town.TownServer;

/** Starts the stub town server on a free port and points the app's setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class TownTestBase {

    protected TownServer server;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new TownServer(0);
        // commit() writes synchronously, so the endpoint is stored before the activity built later
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putString(RetroClient.KEY_ENDPOINT, server.getUrl()).commit();
        // once per process in the app; once per test here
        Field displayed = StartService.class.getDeclaredField("softwareUpdatedDisplayed");
        displayed.setAccessible(true);
        // The field is static, hence the null target. Without this reset, a value set by an
        // earlier test in the same process would carry over.
        displayed.set(null, false);
    }

    @After
    public void stopServer() {
        if (controller != null) {
            // The activity goes through pause, stop and destroy before the server stops.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Starts MainActivity and waits for its start sync to show the settings screen. */
    protected MainActivity startMainActivity() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("Settings") != null);
        return controller.get();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 passes of 50 ms give the ten seconds. The sleep lets background work progress, and
        // idle() then runs whatever it posted to the main looper.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more and asserted, so a timeout fails the test instead of
        // returning quietly.
        assertTrue(condition.call());
    }
}
