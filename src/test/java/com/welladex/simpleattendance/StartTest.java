/*
 * Checks where the splash screen sends the user on launch: to sign-in when the session holds no
 * usable user, and to the main screen after a sign-in.
 */
package com.welladex.simpleattendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.welladex.simpleattendance.data.User;
import com.welladex.simpleattendance.presentation.auth.view.SigninActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void startWithoutSessionOpensSignin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Robolectric records the activity the splash screen started instead of launching it, so
        // the intent's component names the target screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startWithStoredSessionOpensMain() {
        signIn("carol", "carol-pass");
        next(start(SplashScreenActivity.class), MainActivity.class);
    }

    @Test
    public void storedUserWithIdZeroCountsAsSignedOut() {
        // The stored user gets a username but no id, and the splash screen still routes to
        // sign-in.
        User user = new User();
        user.setUsername("carol");
        session().setSession(user);
        next(start(SplashScreenActivity.class), SigninActivity.class);
    }
}
