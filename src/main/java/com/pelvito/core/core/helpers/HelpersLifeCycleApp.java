/*
 * Two static flags shared by the whole process: one set while MainActivity exists, and a one-shot
 * request to skip its next resume sync.
 */
package com.pelvito.core.core.helpers;

/** Follows MainActivity's life, and whether its first resume is to skip the start sync. */
public class HelpersLifeCycleApp {

    private static boolean mainActivityCreated = false;
    private static boolean avoidSyncData = false;

    public static boolean isMainActivityCreated() {
        return mainActivityCreated;
    }

    public static void setMainActivityCreated(boolean created) {
        mainActivityCreated = created;
    }

    public static void avoidSyncDataFirstTimeMainActivity() {
        avoidSyncData = true;
    }

    /** False once after avoidSyncDataFirstTimeMainActivity, true otherwise. */
    public static boolean syncDataOnResume() {
        // Example: after avoidSyncDataFirstTimeMainActivity the first call returns false and
        // resets the flag, so the second returns true.
        boolean sync = !avoidSyncData;
        avoidSyncData = false;
        return sync;
    }
}
