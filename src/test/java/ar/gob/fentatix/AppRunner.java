package ar.gob.fentatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Drives the app under Robolectric the way a user would: waits for network answers on the main
 * looper, follows the activities the app starts, and reports what a screen shows.
 */
public final class AppRunner {

    /**
     * Each wait may take at most 30 s, plus one last sleep.
     */
    private static final long TIMEOUT_MS = 30000;

    /**
     * Every controller started here, for controller() and closeAll; closeAll empties it after each
     * test.
     */
    private static final List<ActivityController<?>> sStarted = new ArrayList<>();

    private AppRunner() {
    }

    /**
     * Runs the main looper until the condition gives a non-null, non-false value.
     */
    public static <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Runs the main-looper tasks that are due, such as network answers posted back; the
            // sleep below lets background threads advance.
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            // Null and Boolean.FALSE mean keep waiting; any other value, Boolean.TRUE included, is
            // returned.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            // The condition is checked before the deadline, so it runs at least once.
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the activity to start another one and starts it.
     */
    public static Activity follow(Activity from) {
        // getNextStartedActivity consumes the intent, so each call returns the next started one.
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The intent must name its component; an implicit one has no class to start.
            return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sStarted.add(controller);
        return controller.get();
    }

    /**
     * The controller of an activity started here, to pause and resume it as a screen opened over
     * it does.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> controller : sStarted) {
            if (controller.get() == activity) return (ActivityController<T>) controller;
        }
        throw new AssertionError("Not started here: " + activity);
    }

    /**
     * Closes the activities started here, which stops what they keep running, such as the map's
     * refresh timer.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : sStarted) {
            try {
                // An activity the test already finished or destroyed throws here; it is skipped.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // An activity the test already closed.
            }
        }
        sStarted.clear();
    }

    /**
     * The texts a user sees on the screen: titles, labels, field contents or hints.
     */
    public static String describe(Activity activity) {
        return "[" + activity.getClass().getSimpleName() + "] " + activity.getTitle() + "\n"
                + describeView(activity.getWindow().getDecorView());
    }

    /**
     * The texts a view and its children show.
     */
    public static String describeView(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty EditText shows its hint; other TextViews show their text, and empty text is
            // skipped below.
            CharSequence shown = textView.getText().length() > 0 || !(view instanceof EditText) ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) text.append("  ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has size 0, which createBitmap refuses, so each side is at
        // least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
