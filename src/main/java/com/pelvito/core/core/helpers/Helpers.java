/*
 * Process-wide UI helpers around one reused progress dialog: showProgressDialog dismisses any
 * previous dialog before showing a new one, and showSync maps the sync indicator onto that same
 * dialog, so a sync and a load never stack two dialogs through this class. The rest are stateless
 * conversions and checks: colour parsing, dp to pixels, network state, the last sync time in the
 * default preferences, and logging of exceptions.
 */
package com.pelvito.core.core.helpers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.pelvito.core.App;
import com.pelvito.core.R;

/**
 * Process-wide helper reached only through getInstance: dialogs, toasts, the sync indicator and
 * small conversions.
 */
public class Helpers {

    private static final String TAG = "Helpers";
    private static Helpers instance;
    /**
     * The one dialog shown through this helper; null when none is tracked.
     */
    private ProgressDialog progressDialog;

    private Helpers() {
    }

    public static synchronized Helpers getInstance() {
        if (instance == null) {
            instance = new Helpers();
        }
        return instance;
    }

    public void showAlert(Context context, String title, String message, String cancelText, String okText,
                          boolean cancelable, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(okText, okListener)
                .setCancelable(cancelable)
                .show();
    }

    public void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public void showProgressDialog(Context context, String message) {
        // Hiding first means the field never loses track of a dialog still on screen.
        hideProgressDialog();
        progressDialog = ProgressDialog.show(context, null, message, true);
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so a later hide does nothing.
        progressDialog = null;
    }

    /**
     * The sync indicator is a progress dialog, shown only when showDialogSystem is set; hiding
     * always dismisses it.
     */
    public void showSync(Context context, boolean show, boolean showDialogSystem) {
        if (!show) {
            hideProgressDialog();
        } else if (showDialogSystem) {
            showProgressDialog(context, context.getString(R.string.sync));
        }
    }

    /** Colours come from the town's params as "#RRGGBB" or "#AARRGGBB". */
    public int parserColor(Context context, String color) {
        // The context is unused; an unknown format makes Color.parseColor throw
        // IllegalArgumentException.
        return Color.parseColor(color);
    }

    public int convertirDP_a_Pixel(Context context, int dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.625 gives 42.0, so 42; 3 dp at density
        // 1.5 gives 4.5, rounded to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as not connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void saveLastTimeSync() {
        // Stored as epoch milliseconds under last_time_sync in the default preferences.
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putLong("last_time_sync", System.currentTimeMillis()).apply();
    }

    /** No crash service is here: the exception is logged. */
    public void sendExceptionToCrashlytics(Exception e) {
        Log.e(TAG, "Exception", e);
    }
}
