/*
 * Checks where the launcher leads. Without a session, following the splash reaches LoginFragment
 * in SimpleActivity. After signIn, it reaches MainMenuActivity.
 */
package ar.gob.fentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ar.gob.fentatix.views.activities.MainMenuActivity;
import ar.gob.fentatix.views.activities.SimpleActivity;
import ar.gob.fentatix.views.activities.SplashActivity;
import ar.gob.fentatix.views.fragments.LoginFragment;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void withoutSessionTheLauncherOpensTheLogin() {
        Activity splash = open(SplashActivity.class);

        Activity screen = AppRunner.follow(splash);

        assertEquals(SimpleActivity.class, screen.getClass());
        screen(screen, LoginFragment.class);
        // The splash must already be finishing once it has opened the next screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withSessionTheLauncherOpensTheMainMenu() {
        signIn(CITIZEN_ID, CITIZEN_PIN);

        Activity screen = AppRunner.follow(open(SplashActivity.class));

        assertEquals(MainMenuActivity.class, screen.getClass());
    }
}
