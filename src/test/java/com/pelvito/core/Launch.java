/*
 * Runs the real launcher path under Robolectric, then dumps the visible text and a PNG of the
 * whole window for inspection by eye. It asserts nothing.
 */
package com.pelvito.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app here, as Android would: the launcher activity of the manifest, against the stub
 * town server. Prints the texts on screen and writes target/screen.png. Run with
 * mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends TownTestBase {

    @Test
    public void launch() throws Exception {
        Context context = App.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is resolved from the launch intent, so a change of launcher in the
        // manifest is followed without editing this test.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // the start sync shows its progress dialog until it ends
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Three more seconds of main looper time let delayed posts run before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = activity.getWindow().getDecorView();
        print(root);
        // Ends running drawable transitions so the bitmap shows their final state. NATIVE graphics
        // mode makes draw produce real pixels.
        root.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A depth-first walk in layout order: it prints only shown TextViews that have text, and
        // recurses into every ViewGroup child.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
