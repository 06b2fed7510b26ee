/*
 * Serializes identification requests through a FIFO queue: identifyUser enqueues the user data
 * with its origin and starts processing only when the queue was empty. Processing looks at the
 * head: null or empty data is removed and reported as cancelled, then the next request is tried at
 * once; other data is saved in private preferences under the origin's name, removed and reported
 * as a success, after which the queue waits until checkAndContinueIdentificationWorkFlow is called
 * again. The listener must be set before any request is processed.
 */
package com.pelvito.core.core.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvito.core.core.enumerados.TypeFromIdentification;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs the user identifications one after another, stores those that succeed and tells its
 * IdentificationInterface the outcome. The sign-in service is not here: its stand-in accepts any
 * user data given as a successful login, and empty data as a cancelled one.
 */
public class HelpersIdentification {

    public interface IdentificationInterface {
        void identificationUserLoginSuccessfully(Object userData, TypeFromIdentification typeFrom);

        void identificationUserLoginCanceled(Object userData, TypeFromIdentification typeFrom);
    }

    private static HelpersIdentification instance;
    private final Context context;
    private final SharedPreferences identifications;
    /**
     * Each entry is {userData, typeFrom}; the head stays queued while it is being handled.
     */
    private final Queue<Object[]> waiting = new ArrayDeque<>();
    private IdentificationInterface identificationInterface;

    private HelpersIdentification(Context context) {
        this.context = context;
        identifications = context.getSharedPreferences("identifications", Context.MODE_PRIVATE);
    }

    public static synchronized HelpersIdentification getInstance(Context context) {
        // Kept on the application context and rebuilt if a different one is passed, so the
        // preferences object follows it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HelpersIdentification(context.getApplicationContext());
        }
        return instance;
    }

    public void setIdentificationInterface(IdentificationInterface identificationInterface) {
        this.identificationInterface = identificationInterface;
    }

    /** Queues an identification; it runs at once when no other is running. */
    public void identifyUser(Object userData, TypeFromIdentification typeFrom) {
        waiting.add(new Object[]{userData, typeFrom});
        // A size of 1 after adding means the queue was empty, so nothing else is in progress.
        if (waiting.size() == 1) {
            checkAndContinueIdentificationWorkFlow();
        }
    }

    /** Runs the identification that is waiting next, if any. */
    public void checkAndContinueIdentificationWorkFlow() {
        Object[] next = waiting.peek();
        if (next == null) {
            return;
        }
        Object userData = next[0];
        TypeFromIdentification typeFrom = (TypeFromIdentification) next[1];
        if (userData == null || userData.toString().isEmpty()) {
            waiting.poll();
            identificationInterface.identificationUserLoginCanceled(userData, typeFrom);
            checkAndContinueIdentificationWorkFlow();
        } else {
            // One stored value per origin: a later success from the same origin overwrites it.
            identifications.edit().putString(typeFrom.name(), userData.toString()).apply();
            waiting.poll();
            identificationInterface.identificationUserLoginSuccessfully(userData, typeFrom);
        }
    }

    public void clearAllUserIdentifications() {
        // Drops the stored identifications and any requests still queued.
        identifications.edit().clear().apply();
        waiting.clear();
    }
}
