package ar.gob.fentatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.UsersInteractor;
import ar.gob.fentatix.network.models.UserResult;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.StandInServer;

/**
 * Base of the tests that run the app against the stand-in server: the server starts once and its
 * data is reloaded before each test; Robolectric gives each test a fresh app with nothing stored.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * These must match users in the server's data; the login and reset tests rely on them.
     */
    public static final String CITIZEN_ID = "30111222";
    public static final String CITIZEN_PIN = "1234";
    public static final String TOURIST_ID = "40111222";
    public static final String TOURIST_PIN = "5678";

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // Started once for the class and shared through the static field.
        server = StandInServer.start();
    }

    @Before
    public void resetServer() {
        // Reloaded before each test, so users and mails from an earlier test do not carry over.
        server.reset();
    }

    @After
    public void closeActivities() {
        // Closing the activities stops their timers before the next test runs.
        AppRunner.closeAll();
    }

    /**
     * Logs in through the app's own interactor, which stores the session as the login screen does.
     */
    protected static void signIn(String id, String pin) {
        // outcome gives the result or the exception; only an exception counts as failure.
        if (outcome((OnServiceListener<UserResult> listener) -> new UsersInteractor().login(id, pin, listener)) instanceof Exception) {
            throw new AssertionError("Login failed");
        }
    }

    /**
     * Runs a call of the app's interactors and waits for its answer: the result, or the exception.
     */
    protected static <T> Object outcome(Consumer<OnServiceListener<T>> call) {
        // A success with a null result never ends the wait and times out.
        AtomicReference<Object> outcome = new AtomicReference<>();
        call.accept(new OnServiceListener<T>() {
            @Override
            public void onSuccess(T result) {
                outcome.set(result);
            }

            @Override
            public void onFailure(Exception e) {
                outcome.set(e);
            }
        });
        return AppRunner.waitFor(outcome::get);
    }

    protected static <T extends Activity> T open(Class<T> type) {
        // Started with no intent, so the activity sees no extras.
        return AppRunner.start(type, null);
    }

    /**
     * Waits until the activity's main container holds a fragment of the given type.
     */
    protected static <T extends Fragment> T screen(Activity activity, Class<T> type) {
        return type.cast(AppRunner.waitFor(() -> {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(fragment) ? fragment : null;
        }));
    }

    /**
     * Waits until the screen shows the text, and returns everything it shows.
     */
    protected static String waitForText(Activity activity, String text) {
        return AppRunner.waitFor(() -> {
            String shown = AppRunner.describe(activity);
            return shown.contains(text) ? shown : null;
        });
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs the work the click posted; it does not wait for network answers.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The text of the message bar the screen shows last.
     */
    protected static String snackbarText(Activity activity) {
        return AppRunner.waitFor(() -> {
            // The snackbar's text view exists only while one is shown, so this waits for a
            // snackbar to appear.
            View text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null ? ((android.widget.TextView) text).getText().toString() : null;
        });
    }
}
