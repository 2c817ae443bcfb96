/*
 * Launches the app through TestSupport and runs the looper for about two seconds. It then walks
 * every open window, printing its visible texts and drawing it onto one 1280 by 800 bitmap, which
 * is saved as a PNG. Windows are sorted by window type so that dialogs, which have higher types,
 * are drawn over the activity.
 */
package com.fenrania.road;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the program as its user does, with Robolectric as the host: the manifest's application,
 * the storage permissions granted, the manifest's launcher activity, the main looper run. Prints
 * the texts on screen and writes target/start.png (the screen with any dialog on it).
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.launch();
        // Two seconds of real time let I/O threads post their results to the looper before the
        // screen is captured.
        TestSupport.idle(2000);

        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        // the activity's window first, dialogs over it
        windows.sort((a, b) -> Integer.compare(((WindowManager.LayoutParams) a.getLayoutParams()).type,
                ((WindowManager.LayoutParams) b.getLayoutParams()).type));
        // The bitmap size matches the w1280dp-h800dp mdpi qualifiers, where one dp is one pixel.
        Bitmap shot = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.BLACK);
        for (View root : windows) {
            System.out.println("== window " + root.getClass().getSimpleName());
            print(root);
            // Windows with no params, or with MATCH_PARENT width, are measured at exactly
            // 1280x800. Other windows, such as dialogs, get AT_MOST and wrap their content.
            boolean full = root.getLayoutParams() == null || root.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(800, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            int save = canvas.save();
            // Centers each window on the screen: a 600x400 dialog is drawn from (340, 200).
            canvas.translate((1280 - root.getMeasuredWidth()) / 2f, (800 - root.getMeasuredHeight()) / 2f);
            root.draw(canvas);
            // Restoring drops the translation so the next window starts from the origin again.
            canvas.restoreToCount(save);
        }
        File out = new File("target/start.png");
        // Creates the target folder if it is absent, so opening the output stream does not fail.
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View v) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Subclasses such as Button and EditText are TextViews, so their
        // texts are printed too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
