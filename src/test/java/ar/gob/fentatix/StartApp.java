package ar.gob.fentatix;

import android.app.Activity;
import android.widget.EditText;

import ar.gob.fentatix.views.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.StandInServer;

/**
 * Starts the stand-in server and the app from its launcher under Robolectric, follows the app to the
 * first screen a user can use, prints what it shows and saves it as target/screen.png. With
 * -Dlogin=document:pin it then logs in on the login screen and shows the screen reached. Run with
 * the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        // Follows the activities started from the launcher to the first screen that stays open.
        Activity screen = AppRunner.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        show(screen, "screen");

        String login = System.getProperty("login");
        // Logs in only when the screen reached has the login fields. The property must hold
        // "document:pin" or the split fails.
        if (login != null && screen.findViewById(R.id.personIdEditText) != null) {
            ((EditText) screen.findViewById(R.id.personIdEditText)).setText(login.split(":")[0]);
            ((EditText) screen.findViewById(R.id.passwordEditText)).setText(login.split(":")[1]);
            screen.findViewById(R.id.loginButton).performClick();
            show(AppRunner.follow(screen), "screen-login");
        }
    }

    private static void show(Activity screen, String name) throws Exception {
        // Lets pending work run before the screen is read.
        AppRunner.waitFor(() -> true);
        System.out.println(AppRunner.describe(screen));
        // The path is relative to the working directory.
        File png = new File("target/" + name + ".png");
        AppRunner.screenshot(screen, png);
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
