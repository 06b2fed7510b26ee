/*
 * __isResultOK__ shows the message as a long toast for every failing code except 12; for example
 * code 5 shows msg and returns false, while code 18 returns true silently.
 */
package com.pelvito.core.core.webservices;

import android.content.Context;
import android.widget.Toast;

import com.pelvito.core.core.helpers.Helpers;

/** How the web service's result codes are read: 0 and 18 are OK, 12 is not and shows nothing. */
public class WSResult {

    public static boolean __isCodeOK__(int code) {
        return code == 0 || code == 18;
    }

    public static boolean __isResultOK__(Context context, int code, String msg) {
        if (__isCodeOK__(code)) {
            return true;
        }
        if (code != 12) {
            __showWSError__(context, msg);
        }
        return false;
    }

    public static void __showWSError__(Context context, String msg) {
        Helpers.getInstance().showToast(context, msg, Toast.LENGTH_LONG);
    }
}
