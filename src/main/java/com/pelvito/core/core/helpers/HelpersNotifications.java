/*
 * Answers two separate questions: whether the installation row has alerts on, and whether the
 * device settings let the app's notifications show.
 */
package com.pelvito.core.core.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.pelvito.core.App;

/** Whether alerts are on for the installation, and whether the device lets notifications through. */
public class HelpersNotifications {

    private static HelpersNotifications instance;

    private HelpersNotifications() {
    }

    public static synchronized HelpersNotifications getInstance() {
        if (instance == null) {
            instance = new HelpersNotifications();
        }
        return instance;
    }

    public boolean getAlertasActivadasInAlbantaBackend() {
        // getInstallation creates the row if missing, and a new row has alerts on.
        return HelpersDataBase.getInstance().getInstallation().isAlerts();
    }

    /** Notifications on for the app, and the default channel, where there is one, not blocked. */
    public boolean isDefaultChannelEnabledNotificationInSettingDevice() {
        if (!NotificationManagerCompat.from(App.getContext()).areNotificationsEnabled()) {
            return false;
        }
        // Before Android O there are no notification channels, so the app-level switch decides
        // alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationChannel channel = App.getContext().getSystemService(NotificationManager.class)
                .getNotificationChannel(NotificationChannel.DEFAULT_CHANNEL_ID);
        // A missing default channel counts as enabled; only importance NONE, a blocked channel,
        // gives false.
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
