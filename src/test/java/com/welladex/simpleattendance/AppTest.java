package com.welladex.simpleattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.welladex.simpleattendance.api.setting.ActiveServer;
import com.welladex.simpleattendance.presentation.auth.UserSession;
import com.welladex.simpleattendance.presentation.auth.view.SigninActivity;
import com.welladex.stubserver.StubServer;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the job tests: the server replacement runs on a loopback port, reset to its seed before
 * each test, and ActiveServer points the app at it. Screens are started and followed as the host
 * would start them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static String url;

    @Before
    public void pointAppAtServer() throws Throwable {
        if (url == null) url = StubServer.start(0);
        else StubServer.reset();
        new ActiveServer(app()).setServer(url);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static UserSession session() {
        return new UserSession(app());
    }

    /** Runs the main looper until the condition holds, while the app's calls go to the server. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that `from` started, started in turn; it must be of the given type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Signs in through the sign-in screen and returns the main screen it opens. */
    protected static MainActivity signIn(String username, String password) {
        SigninActivity signin = start(SigninActivity.class);
        ((EditText) signin.findViewById(R.id.fieldUsername)).setText(username);
        ((EditText) signin.findViewById(R.id.fieldPassword)).setText(password);
        // Started screens are recorded app-wide: drop those of an earlier sign-in in the same test.
        while (shadowOf(signin).getNextStartedActivity() != null) { }
        signin.findViewById(R.id.btn_signin).performClick();
        waitUntil("sign in", () -> session().isLoggedin());
        waitUntil("main screen", () -> shadowOf(signin).peekNextStartedActivity() != null);
        MainActivity main = next(signin, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected static MaterialDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return (MaterialDialog) dialog;
    }

    protected static void press(MaterialDialog dialog, WhichButton button) {
        DialogActionExtKt.getActionButton(dialog, button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
