/*
 * The app's host for the start command (see README): launches the manifest's launcher activity
 * under Robolectric as Android would, logs in when the properties mobile and password are given,
 * waits for the backend's replies, prints the texts on screen and writes a screenshot to
 * target/app-start.png. ninetyfive.host.root points it at the backend. The plain test command
 * does not run it.
 */
package com.dalmevex.ninetyfive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Runs under Robolectric with native graphics, so drawing into a bitmap renders real pixels. The
 * xhdpi qualifier scales by 2, which makes the 360dp by 640dp screen 720 by 1280 pixels, the size
 * used below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    @Test
    public void launch() throws Exception {
        // The launch intent for the app's own package names its launcher activity; without one it
        // is null and the next step throws.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, and passing the
        // launcher intent gives it the intent a real launch would.
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        String mobile = System.getProperty("mobile");
        String password = System.getProperty("password");
        // Both properties are needed; otherwise the screen is captured without logging in.
        if (mobile != null && password != null) {
            ((EditText) activity.findViewById(R.id.mobile)).setText(mobile);
            ((EditText) activity.findViewById(R.id.password)).setText(password);
            activity.findViewById(R.id.btn_login).performClick();
            // Waits for the backend's replies: the market list, or a message.
            RecyclerView markets = activity.findViewById(R.id.market_list);
            // After ten seconds the loop gives up without failing, and the output shows whatever
            // is on screen at that point.
            long end = System.currentTimeMillis() + 10_000;
            while (markets.getAdapter().getItemCount() == 0 && ShadowToast.getTextOfLatestToast() == null
                    && System.currentTimeMillis() < end) {
                // The main looper runs posted work only when idled, so each pass delivers any
                // replies that have arrived; the short sleep stops the loop from spinning.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // Flushes work posted after the loop, or all pending startup work when no login was tried.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The whole window is measured and laid out at exactly the screen's pixel size, so the
        // printed texts and the drawing come from the same frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("== " + activity.getTitle());
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView's text, which covers
     * EditTexts and buttons as subclasses. A view that is not VISIBLE is skipped along with its
     * whole subtree. A RecyclerView adds only its laid-out rows, since only those are its
     * children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
