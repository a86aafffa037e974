package com.welladex.simpleattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welladex.simpleattendance.api.setting.ActiveServer;
import com.welladex.simpleattendance.presentation.auth.UserSession;
import com.welladex.simpleattendance.presentation.auth.view.SigninActivity;
import com.welladex.stubserver.StubServer;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the job tests: the server replacement runs on a loopback port, reset to its seed before
 * each test, and ActiveServer points the app at it. Screens are started and followed as the host
 * would start them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set by the first test. Later tests reset the same server instead of starting another one.
     */
    private static String url;

    @Before
    public void pointAppAtServer() throws Throwable {
        if (url == null) url = StubServer.start(0);
        else StubServer.reset();
        // Robolectric gives each test a fresh application, so the server setting is written again
        // every time.
        new ActiveServer(app()).setServer(url);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static UserSession session() {
        // Made on each call, so it always reads what is currently stored.
        return new UserSession(app());
    }

    /** Runs the main looper until the condition holds, while the app's calls go to the server. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 20 seconds. Each round runs the main looper so answers posted from
        // network threads get delivered, then sleeps 10 ms to let those threads progress.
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
        // setup takes the activity through create, start and resume, so it is visible when
        // returned.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen made anew, as a rotation makes it. */
    protected static <T extends Activity> T recreate(T activity) {
        // Works only for activities built through Robolectric.buildActivity. It reads the shadow's
        // field named "controller" by reflection, so it depends on that name.
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        T again = controller.recreate().get();
        // Lets the new instance's posted work run, such as LiveData handing its last value to the
        // new observers.
        shadowOf(Looper.getMainLooper()).idle();
        return again;
    }

    /** Runs the steps while the server can't be reached; it comes back on its port, reset. */
    protected static void whileServerIsDown(Runnable steps) throws IOException {
        StubServer.stop();
        try {
            steps.run();
        } finally {
            // Restarts on the port taken from the url, so the setting held by ActiveServer stays
            // valid even when the steps fail.
            StubServer.start(URI.create(url).getPort());
        }
    }

    /** The screen that `from` started, started in turn; it must be of the given type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so the screen gets the same extras the app gave it.
        return start(type, intent);
    }

    /** Signs in through the sign-in screen and returns the main screen it opens. */
    protected static MainActivity signIn(String username, String password) {
        SigninActivity signin = start(SigninActivity.class);
        ((EditText) signin.findViewById(R.id.fieldUsername)).setText(username);
        ((EditText) signin.findViewById(R.id.fieldPassword)).setText(password);
        // Started screens are recorded app-wide: drop those of an earlier sign-in in the same test.
        while (shadowOf(signin).getNextStartedActivity() != null) { }
        // The two waits cover two steps: the session is stored first, and only then is the main
        // screen started.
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
        // Assumes every dialog of the app is a MaterialDialog; any other type throws
        // ClassCastException.
        return (MaterialDialog) dialog;
    }

    protected static void press(MaterialDialog dialog, WhichButton button) {
        DialogActionExtKt.getActionButton(dialog, button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the main screen's navigation host shows. */
    protected static Fragment tab(MainActivity main) {
        // The navigation host's child fragment manager holds the destinations, and its primary
        // navigation fragment is the one shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** On a first use, picks the first swarm in the dashboard's "Pick Swarm" dialog and returns it (else null). */
    protected static MaterialDialog pickSwarm() {
        // An active swarm id of 0 means no swarm has been picked; only then does the dashboard
        // ask.
        if (session().getActiveSwarm().getId() != 0) return null;
        MaterialDialog pick = waitForDialog("Pick Swarm");
        // Index 0 is the first swarm in the order the dialog lists them.
        DialogSingleChoiceExtKt.checkItem(pick, 0);
        press(pick, WhichButton.POSITIVE);
        return pick;
    }

    /** Waits for a showing dialog with a text that reads so. */
    protected static MaterialDialog waitForDialog(String text) {
        // An array, because the lambda cannot assign a local variable. When several dialogs match,
        // the last one in the shown list wins.
        MaterialDialog[] found = new MaterialDialog[1];
        waitUntil("dialog " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d instanceof MaterialDialog && textIn(((MaterialDialog) d).getView(), text))
                    found[0] = (MaterialDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether a dialog of this screen (its loading dialog) still shows. */
    protected static boolean loading(Activity activity) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity, so its base context is compared. A context
            // wrapped more than once does not match.
            if (d.isShowing() && d.getContext() instanceof ContextWrapper
                    && ((ContextWrapper) d.getContext()).getBaseContext() == activity) return true;
        }
        return false;
    }

    protected static boolean textIn(View v, String text) {
        // Compares the whole text exactly, not a part of it.
        if (v instanceof TextView && text(v).equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (textIn(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The texts of the view and those inside it, a line each. */
    protected static String texts(View v) {
        // A TextView's own text ends the search there. Hidden views are included.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String title(MaterialDialog dialog) {
        return text(dialog.getView(), com.afollestad.materialdialogs.R.id.md_text_title);
    }

    /** Lays the list out as a frame would, all its rows shown. */
    protected static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // Exact width but unspecified height, so every row is laid out rather than only those
        // fitting a screen, and findViewByPosition can find any row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    protected static View row(RecyclerView list, int position) {
        View row = laidOut(list).getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, row);
        return row;
    }

    /** A tap (or a long press) on the row at the position, as the list's touch listener sees it. */
    protected static void touch(RecyclerView list, int position, boolean longPress) {
        View row = row(list, position);
        // The row's centre, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the press longer than the long-press timeout, so the touch listener reports a long
        // click rather than a tap.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(RecyclerView list, int position) {
        touch(list, position, false);
    }

    protected static void longPress(RecyclerView list, int position) {
        touch(list, position, true);
    }

    /** Hands the result `to` set when it finished back to `from`, which started it for a result. */
    protected static void returnResult(Activity from, Activity to) {
        // Robolectric matches to's intent with the request code from the startActivityForResult
        // call that opened it.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Wi-Fi scans (location granted) find these networks. */
    protected static void scan(String... bssids) {
        ArrayList<ScanResult> results = new ArrayList<>();
        for (String bssid : bssids) {
            ScanResult result = new ScanResult();
            result.BSSID = bssid;
            // The SSID is built from the BSSID past its 12th character, e.g. "aa:bb:cc:dd:ee:ff"
            // gives "Net ee:ff". A BSSID shorter than 12 characters throws.
            result.SSID = "Net " + bssid.substring(12);
            results.add(result);
        }
        // Granting location up front lets the create-swarm screen scan as soon as it starts.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
    }

    /** The server's data at the path, asked as the signed-in user. */
    protected static JsonElement server(String path) throws Exception {
        return call(new Request.Builder().url(new ActiveServer(app()).getUrl(path)));
    }

    protected static JsonElement call(Request.Builder request) throws Exception {
        // Needs a signed-in session for the bearer token.
        request.header("Authorization", "Bearer " + session().getSession().getAccess().getAccessToken());
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // The server wraps every answer in response_code and data. Any code other than 200
            // fails with the whole answer as the message.
            assertEquals(answer.toString(), 200, answer.get("response_code").getAsInt());
            return answer.get("data");
        }
    }

    /** A form posted to the server as the signed-in user. */
    protected static void post(String path, String... fields) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Fields come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) body.addFormDataPart(fields[i], fields[i + 1]);
        call(new Request.Builder().url(new ActiveServer(app()).getUrl(path)).post(body.build()));
    }
}
