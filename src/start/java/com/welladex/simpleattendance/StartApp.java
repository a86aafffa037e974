/*
 * Runs as a JUnit test method under Robolectric with native graphics, so views can be drawn to a
 * bitmap. start performs the steps in order, and printTexts walks the final view tree.
 */
package com.welladex.simpleattendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.welladex.simpleattendance.api.setting.ActiveServer;
import com.welladex.stubserver.StubServer;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test (surefire runs it only when named): starts the server
 * replacement, points ActiveServer at it, launches the launcher activity under Robolectric, follows
 * the activity it starts, then writes a screenshot of that screen to target/start.png and prints its
 * activity and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Throwable {
        // The port comes from the system property port, or 0 when it isn't set.
        String url = StubServer.start(Integer.getInteger("port", 0));
        System.out.println("Server replacement: " + url);
        new ActiveServer(RuntimeEnvironment.getApplication()).setServer(url);

        // Each setup runs the activity through create, start and resume; any screen it launches is
        // then read from its shadow.
        Activity shown = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity removes the intent it returns, so the loop follows one chain and
        // stops at the first screen that started nothing.
        while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
            Class<? extends Activity> type =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().get();
        }
        // Runs the posted main-looper tasks so the last screen is settled before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View root = shown.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + shown.getClass().getName() + " (screenshot: target/start.png)");
        printTexts(root);
        StubServer.stop();
    }

    private static void printTexts(View view) {
        // A hidden view and everything inside it are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Empty text falls back to the hint in parentheses, and with neither, nothing prints.
            if (text.length() > 0) System.out.println("  " + text);
            else if (hint != null) System.out.println("  (" + hint + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
