/*
 * Drives sign-in, registration, bottom navigation, the quit prompt and both sign-out paths through
 * real activities under Robolectric. AppTest's helpers start screens, follow each started activity
 * with next and poll with waitUntil. Dialogs are looked up by title among all dialogs shown so
 * far, after the main looper has been idled. Each test checks the screen and also the stored
 * session, which is the state every case reads back after the UI acts.
 */
package com.welladex.simpleattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welladex.simpleattendance.api.data.Method;
import com.welladex.simpleattendance.api.data.Payload;
import com.welladex.simpleattendance.api.data.PayloadEntry;
import com.welladex.simpleattendance.common.viewmodel.Resource;
import com.welladex.simpleattendance.common.viewmodel.Status;
import com.welladex.simpleattendance.di.DaggerComponentProviderKt;
import com.welladex.simpleattendance.presentation.auth.AuthViewModel;
import com.welladex.simpleattendance.presentation.auth.view.SigninActivity;
import com.welladex.simpleattendance.presentation.dashboard.view.DashboardFragment;
import com.welladex.simpleattendance.presentation.profile.view.MyProfileActivity;
import com.welladex.simpleattendance.presentation.profile.view.ProfileFragment;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AuthTest extends AppTest {

    /** The last dialog shown with that title, still showing. */
    private static MaterialDialog dialog(String title) {
        // Idling first runs posted main-thread work; without it, a dialog queued by a click may
        // not be in the shown list yet.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog found = null;
        // The loop keeps going after a match, so if the same title was shown more than once, the
        // latest one still showing wins. A dismissed earlier copy is skipped by isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof MaterialDialog && title((MaterialDialog) d).equals(title)) found = (MaterialDialog) d;
        // A missing dialog fails the test with its title instead of returning null, so callers can
        // press buttons on the result directly.
        assertNotNull("no dialog " + title, found);
        return found;
    }

    /**
     * Idles before reading the tab because a navigation selection or a back press swaps the
     * fragment through posted work.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return tab(main);
    }

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        signIn("alice", "alice-pass");
        // The username stored in the session shows that the sign-in response was saved before the
        // main screen loaded.
        assertEquals("alice", session().getSession().getUsername());
        // the dashboard's swarm list needs the Bearer token the interceptor adds
        waitUntil("my swarms", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> title((MaterialDialog) d).equals("Pick Swarm")));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() {
        // Types one account's username with a different account's password, so the server refuses
        // the pair.
        SigninActivity signin = start(SigninActivity.class);
        ((EditText) signin.findViewById(R.id.fieldUsername)).setText("alice");
        ((EditText) signin.findViewById(R.id.fieldPassword)).setText("bob-pass");
        signin.findViewById(R.id.btn_signin).performClick();
        // A re-enabled button is taken as the sign that the request has finished. Only then is the
        // error dialog, whose title carries the HTTP status, looked up.
        waitUntil("error", () -> signin.findViewById(R.id.btn_signin).isEnabled());
        MaterialDialog error = dialog("Error 401");
        assertEquals("Wrong username or password", text(error.getView(), com.afollestad.materialdialogs.R.id.md_text_message));
        assertFalse(session().isLoggedin());
        assertFalse(signin.isFinishing());
        // No next started activity means the screen stayed on sign-in rather than moving on.
        assertNull(shadowOf(signin).getNextStartedActivity());
    }

    @Test
    public void registerThenSignInAsTheNewUser() {
        // Reaches sign-in through the splash and obtains the view model through the activity's
        // injected factory, the same route the screen itself takes.
        SigninActivity signin = next(start(SplashScreenActivity.class), SigninActivity.class);
        AuthViewModel vm = ViewModelProviders.of(signin, DaggerComponentProviderKt.getInjector(signin).authVM())
                .get(AuthViewModel.class);
        vm.register(new Payload(Method.POST, new ArrayList<>(Arrays.asList(
                new PayloadEntry("username", "erin"), new PayloadEntry("password", "erin-pass"),
                new PayloadEntry("full_name", "Erin Example"), new PayloadEntry("email", "erin@example.com"))), new ArrayList<>(), ""));
        // Polls until the LiveData leaves LOADING, so a failure also ends the wait and reaches the
        // assertion below.
        waitUntil("signup", () -> vm.getRegisterResponse().getValue().getStatus() != Status.LOADING);
        Resource<String> answer = vm.getRegisterResponse().getValue();
        // The resource's message is passed as the assertion text, so a failed sign-up reports the
        // server's reason.
        assertEquals(answer.getMessage(), Status.SUCCESS, answer.getStatus());
        signIn("erin", "erin-pass");
        // The full name in the session after signing in comes from the sign-up fields, so it shows
        // the new account was stored with them.
        assertEquals("Erin Example", session().getSession().getFullName());
    }

    @Test
    public void bottomNavigationSwitchesDashboardAndProfile() {
        MainActivity main = signIn("alice", "alice-pass");
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        // After sign-in the dashboard is shown first, and selecting items swaps between the two
        // fragments in both directions.
        assertTrue(shown(main) instanceof DashboardFragment);
        nav.setSelectedItemId(R.id.profileFragment);
        assertTrue(shown(main) instanceof ProfileFragment);
        nav.setSelectedItemId(R.id.dashboardFragment);
        assertTrue(shown(main) instanceof DashboardFragment);
    }

    @Test
    public void backOnTheStartDestinationAsksToQuit() {
        signIn("alice", "alice-pass");
        // Starting the splash while signed in leads on to the main screen, so this splash sits
        // under that main screen.
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        MainActivity main = next(splash, MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profileFragment);
        shown(main);
        // The first back from the profile tab only returns to the dashboard. The Quit prompt
        // appears only on a back from there.
        main.onBackPressed();
        assertTrue(shown(main) instanceof DashboardFragment);
        main.onBackPressed();
        // The negative answer just closes the prompt and keeps the activity; the positive answer
        // further down finishes it.
        press(dialog("Quit"), WhichButton.NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        press(dialog("Quit"), WhichButton.POSITIVE);
        assertTrue(main.isFinishing());
        assertTrue("the splash stays behind the main screen", splash.isFinishing());
    }

    @Test
    public void signOutFromTheProfileTab() {
        MainActivity main = signIn("alice", "alice-pass");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profileFragment);
        // The leave entry on the profile tab asks first. It is cancelled once to show the session
        // survives a No.
        shown(main).getView().findViewById(R.id.tvLeave).performClick();
        MaterialDialog cancelled = dialog("Sign Out");
        press(cancelled, WhichButton.NEGATIVE);
        assertFalse(cancelled.isShowing());
        assertNotNull(session().getSession());
        shown(main).getView().findViewById(R.id.tvLeave).performClick();
        press(dialog("Sign Out"), WhichButton.POSITIVE);
        assertNull(session().getSession());
        // After a confirmed sign-out, sign-in is started and the main screen finishes.
        next(main, SigninActivity.class);
        assertTrue(main.isFinishing());
        // With the session cleared, a fresh splash now routes to sign-in instead of the main
        // screen.
        next(start(SplashScreenActivity.class), SigninActivity.class);
    }

    @Test
    public void signOutFromMyProfile() {
        MainActivity main = signIn("bob", "bob-pass");
        // Opens My Profile through the activity's navigate helper rather than a tap.
        main.getNavigate().myProfile(main);
        MyProfileActivity profile = next(main, MyProfileActivity.class);
        profile.findViewById(R.id.btn_signout).performClick();
        press(dialog("Sign Out"), WhichButton.NEGATIVE); // labelled "Yes"
        // The session is gone right after the answer, before sign-in is checked as the next
        // activity.
        assertNull(session().getSession());
        next(profile, SigninActivity.class);
        assertTrue(profile.isFinishing());
        next(start(SplashScreenActivity.class), SigninActivity.class);
    }
}
