package ar.gob.fentatix;

import android.app.Activity;

import ar.gob.fentatix.views.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app from its launcher under Robolectric, follows it to the first screen a user can use,
 * prints what that screen shows and saves it as target/screen.png. Run with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity screen = AppRunner.follow(splash);

        System.out.println(AppRunner.describe(screen));
        File png = new File("target/screen.png");
        AppRunner.screenshot(screen, png);
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
