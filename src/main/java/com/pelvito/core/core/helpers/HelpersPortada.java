/*
 * Deletes the whole portadas folder under the app's files directory through HelpersIO.
 */
package com.pelvito.core.core.helpers;

import com.pelvito.core.App;

import java.io.File;

/** The covers, kept in one folder of the app's files. */
public class HelpersPortada {

    public static void removeAllPortadas() {
        HelpersIO.getInstance().removeDirectoryRecursively(new File(App.getContext().getFilesDir(), "portadas"));
    }
}
