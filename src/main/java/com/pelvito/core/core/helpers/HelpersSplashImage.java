/*
 * Keeps splash images in the splash folder of the app's files, each named by its date as a decimal
 * number, and treats the largest name as the current image. downloadNewImage fetches on a new
 * thread only when the given date is newer, then keeps either the new file alone or the older
 * ones; MainActivity sets the splashing flag while it shows the image.
 */
package com.pelvito.core.core.helpers;

import android.content.Context;

import com.pelvito.core.App;

import java.io.File;

/**
 * The splash image, kept in one folder of the app's files under its date as name. MainActivity
 * marks while it shows it.
 */
public class HelpersSplashImage {

    private static HelpersSplashImage instance;
    private boolean splashingImage = false;

    private HelpersSplashImage() {
    }

    public static synchronized HelpersSplashImage getInstance() {
        if (instance == null) {
            instance = new HelpersSplashImage();
        }
        return instance;
    }

    private File getFolder(Context context) {
        return new File(context.getFilesDir(), "splash");
    }

    public boolean isSplashingImage() {
        return splashingImage;
    }

    public void setSplashingImage(boolean splashingImage) {
        this.splashingImage = splashingImage;
    }

    /** The newest stored image, or null. */
    public File getSplashImage() {
        File newest = null;
        File[] files = getFolder(App.getContext()).listFiles();
        // A missing folder lists as null and is treated as empty; every file name must parse as a
        // long.
        for (File file : files != null ? files : new File[0]) {
            // Names are compared as numbers, so 900 is older than 1000 although it sorts after it
            // as text.
            if (newest == null || Long.parseLong(file.getName()) > Long.parseLong(newest.getName())) {
                newest = file;
            }
        }
        return newest;
    }

    /** Downloads in the background when the date is newer than the stored image's. */
    public void downloadNewImage(final String url, final long date) {
        File current = getSplashImage();
        // Example: with a stored image named 1000, a date of 1000 or less returns here; a date of
        // 1200 downloads into a file named 1200.
        if (url == null || (current != null && Long.parseLong(current.getName()) >= date)) {
            return;
        }
        final File file = new File(getFolder(App.getContext()), String.valueOf(date));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A non-null result from downloadFile removes the new file and leaves the old
                // images; a null result deletes every other file, leaving only the new one.
                if (HelpersIO.getInstance().downloadFile(url, file.getPath()) != null) {
                    file.delete();
                } else {
                    for (File old : file.getParentFile().listFiles()) {
                        if (!old.equals(file)) {
                            old.delete();
                        }
                    }
                }
            }
        }).start();
    }

    public void removeAllSplashImage(Context context) {
        HelpersIO.getInstance().cleanDirectory(getFolder(context).getPath());
    }
}
