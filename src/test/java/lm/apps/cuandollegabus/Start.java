/*
 * Renders the started app into a bitmap for a 360x640 dp xhdpi screen with native graphics, so the
 * saved PNG shows the real drawing of the views.
 */
package lm.apps.cuandollegabus;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import lm.apps.cuandollegabus.activities.MainActivity;
import stubserver.ArrivalsServer;

/**
 * The app's start under Robolectric: the server replacement, then App and MainActivity from the
 * manifest, the resume work run, and the screen written to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        ArrivalsServer.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Lets background tasks finish and their results reach the main thread before the screen
        // is drawn.
        AppRun.finishTasks();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so it covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Only the latest dialog, if any, is drawn over the screen. It is centred by translating
        // the canvas by half the size difference: a 600 px wide dialog on a 720 px wide screen is
        // shifted 60 px right.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // PNG is lossless, so the quality of 100 is ignored. The target directory must exist, or
        // opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
