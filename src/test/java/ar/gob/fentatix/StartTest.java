package ar.gob.fentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import ar.gob.fentatix.views.activities.SimpleActivity;
import ar.gob.fentatix.views.activities.SplashActivity;
import ar.gob.fentatix.views.fragments.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSessionTheLauncherOpensTheLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Activity screen = AppRunner.follow(splash);

        assertEquals(SimpleActivity.class, screen.getClass());
        assertTrue(((AppCompatActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof LoginFragment);
        assertTrue(splash.isFinishing());
    }
}
