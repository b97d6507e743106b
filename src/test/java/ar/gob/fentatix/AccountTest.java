/*
 * Drives login, PIN reset, the four-step registration and email confirmation end to end under
 * Robolectric, then checks the users and mails the server records through server.state(). Each
 * test opens a screen and fills its views with small helpers such as type, choose and click. It
 * waits for network answers with AppRunner.waitFor or settle. Where the app starts another
 * activity it follows by hand, returning results with receiveResult. Several helpers depend on
 * layout structure, such as the TextInputLayout two parents above each field.
 */
package ar.gob.fentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ar.gob.fentatix.views.activities.MainMenuActivity;
import ar.gob.fentatix.views.activities.OnBoardingActivity;
import ar.gob.fentatix.views.activities.RegisterActivity;
import ar.gob.fentatix.views.activities.SimpleActivity;
import ar.gob.fentatix.views.dialogs.PicSelectorDialog;
import ar.gob.fentatix.views.dialogs.ResetPinDialog;
import ar.gob.fentatix.views.fragments.OnBoardingRegisterFragment;
import ar.gob.fentatix.views.fragments.RegisterStep1Fragment;
import ar.gob.fentatix.views.fragments.RegisterStep2Fragment;
import ar.gob.fentatix.views.fragments.RegisterStep3Fragment;
import ar.gob.fentatix.views.fragments.RegisterStep4Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;

public class AccountTest extends AppTest {

    /** A 1x1 PNG: what the gallery hands over and uCrop writes back. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void citizenLogsInToTheMainMenu() {
        Activity login = open(SimpleActivity.class);

        logIn(login, CITIZEN_ID, CITIZEN_PIN);

        // follow waits until the login starts an activity and then builds it, since Robolectric
        // does not launch it by itself.
        Activity menu = AppRunner.follow(login);
        assertEquals(MainMenuActivity.class, menu.getClass());
        // The profile item in the drawer marks a logged-in session.
        assertNotNull(drawer(menu).findItem(R.id.navProfile));
        assertTrue(login.isFinishing());
    }

    @Test
    public void guestClosesTheLoginToTheMainMenu() {
        Activity login = open(SimpleActivity.class);

        click(login, R.id.closeButton);

        Activity menu = AppRunner.follow(login);
        assertEquals(MainMenuActivity.class, menu.getClass());
        // A guest gets the login item and no profile item.
        assertNotNull(drawer(menu).findItem(R.id.navLogin));
        assertNull(drawer(menu).findItem(R.id.navProfile));
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPinIsReplacedAndMailed() {
        FragmentActivity login = (FragmentActivity) open(SimpleActivity.class);

        click(login, R.id.forgotPassword);
        // shown waits until the dialog has a view to type into.
        ResetPinDialog dialog = shown(login, ResetPinDialog.class);
        type(dialog.requireView(), R.id.emailEditText, "ana@example.com");
        dialog.requireView().findViewById(R.id.resetPasswordButton).performClick();

        // The dialog leaves the fragment manager once the reset is answered; waiting for that
        // keeps the mail check from running too early.
        AppRunner.waitFor(() -> !dialog.isAdded());
        JsonObject mail = mail("pin_reset", "ana@example.com");
        // The mailed PIN must equal the PIN now stored for the citizen, which shows the reset
        // replaced it.
        assertEquals(serverUser(CITIZEN_ID).get("pin").getAsString(), mail.get("pin").getAsString());
    }

    @Test
    public void newCitizenRegistersThroughTheFourSteps() throws Exception {
        Activity login = open(SimpleActivity.class);
        click(login, R.id.signupButton);
        // Building RegisterActivity from the very intent the login started lets its result be
        // handed back to the login later.
        Intent registration = shadowOf(login).getNextStartedActivity();
        // The controller is kept because addPhoto and sign pause and resume the activity, as it
        // would be when another screen closes over it.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, registration).setup();
        RegisterActivity register = controller.get();

        View step = step(register, RegisterStep1Fragment.class);
        type(step, R.id.firstNameEditText, "Lucía");
        type(step, R.id.lastNameEditText, "Pérez");
        type(step, R.id.nationalityEditText, "Argentina");
        step.findViewById(R.id.birthDateEditText).performClick();
        // The birth-date field opens a DatePickerDialog; setting the date and pressing its
        // positive button fills the field as a user would.
        DatePickerDialog birthDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birthDate.updateDate(1990, Calendar.MAY, 17);
        birthDate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(register, step, R.id.genderEditText, register.getString(R.string.female));
        click(register, R.id.nextButton);

        step = step(register, RegisterStep2Fragment.class);
        choose(register, step, R.id.residenceEditText, "Argentina");
        choose(register, step, R.id.provinceEditText, "Santa Fe");
        choose(register, step, R.id.localeEditText, "Rosario");
        // Switching province must clear the locale picked for the earlier one.
        choose(register, step, R.id.provinceEditText, "Córdoba");
        assertEquals("", text(step, R.id.localeEditText));
        // A different residence must likewise clear the province, so the address is then chosen
        // again from the country down.
        choose(register, step, R.id.residenceEditText, "Uruguay");
        assertEquals("", text(step, R.id.provinceEditText));
        choose(register, step, R.id.residenceEditText, "Argentina");
        choose(register, step, R.id.provinceEditText, "Santa Fe");
        choose(register, step, R.id.localeEditText, "Rosario");
        type(step, R.id.zipCodeEditText, "2000");
        type(step, R.id.streetEditText, "Córdoba");
        type(step, R.id.numberEditText, "1450");
        click(register, R.id.nextButton);

        step = step(register, RegisterStep3Fragment.class);
        choose(register, step, R.id.typeIdResponsibleInputText, "DNI");
        type(step, R.id.numberIdEditText, "35123456");
        type(step, R.id.cardNumberEditText, "6061268300067890");
        // Validating the card sends a request; settle waits for its answer before the photos
        // begin.
        step.findViewById(R.id.validateCardButton).performClick();
        settle(register);
        // Each of the three buttons runs the gallery-and-crop round trip; addPhoto only waits for
        // the previous upload, so the next settle waits for the last one.
        for (int button : new int[] {R.id.identityFrontalButton, R.id.identityBackButton, R.id.facePicButton}) {
            addPhoto(controller, step.findViewById(button));
        }
        settle(register);
        sign(controller, step.findViewById(R.id.signContractButton));
        click(register, R.id.nextButton);

        // The first address is one the server already holds, so the duplicate-account message must
        // appear. Going back to step 3 and forward again reaches step 4 for a second address.
        accessData(step(register, RegisterStep4Fragment.class), "ana@example.com");
        click(register, R.id.nextButton);
        waitForText(register, "Ya existe una cuenta con ese correo electrónico.");
        register.onBackPressed();
        step(register, RegisterStep3Fragment.class);
        click(register, R.id.nextButton);
        accessData(step(register, RegisterStep4Fragment.class), "lucia@example.com");
        click(register, R.id.nextButton);

        AppRunner.waitFor(register::isFinishing);
        // The registration result is handed to the login by hand, and the login then starts
        // onboarding for the new address.
        shadowOf(login).receiveResult(registration, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        Activity onBoarding = AppRunner.follow(login);
        assertEquals(OnBoardingActivity.class, onBoarding.getClass());
        waitForText(onBoarding, "lucia@example.com");
        JsonObject user = serverUser("35123456");
        assertEquals("lucia@example.com", user.get("email").getAsString());
        // 4321 is the PIN accessData types into both PIN fields.
        assertEquals("4321", user.get("pin").getAsString());
        assertTrue(user.get("dob").getAsString().startsWith("1990-05-17"));
        assertEquals("Rosario", user.get("city").getAsString());
        assertEquals("0067890123", user.get("internal_card_number").getAsString());
        // Each photo upload and the signature must be on the user record, and the contract must be
        // marked signed.
        for (String document : new String[] {"document_front_url", "document_back_url", "face_picture_url", "signature"}) {
            assertTrue(document, user.has(document));
        }
        assertTrue(user.get("signed_contract").getAsBoolean());
    }

    @Test
    public void touristWithUnconfirmedMailGetsTheConfirmationAgain() {
        Activity login = open(SimpleActivity.class);
        logIn(login, TOURIST_ID, TOURIST_PIN);
        Activity onBoarding = AppRunner.follow(login);
        assertEquals(OnBoardingActivity.class, onBoarding.getClass());
        // The tourist's mail is unconfirmed, so login leads to onboarding, which shows that
        // address.
        waitForText(onBoarding, "tom@example.com");

        // Resend must both show the sent notice and leave a confirmation mail on the server.
        click(onBoarding, R.id.resendButton);
        waitForText(onBoarding, onBoarding.getString(R.string.email_sent));
        assertNotNull(mail("confirmation", "tom@example.com"));

        click(onBoarding, R.id.changeEmailButton);
        waitForText(onBoarding, "No implementado");
    }

    @Test
    public void loginNamesTheEmptyFieldAndShowsTheServerRefusal() {
        Activity login = open(SimpleActivity.class);

        // With both fields empty, only the document field gets an error; the PIN is checked after
        // the document is filled.
        click(login, R.id.loginButton);
        assertEquals("Complete Número de documento", error(login.findViewById(R.id.personIdEditText)));

        type(login.getWindow().getDecorView(), R.id.personIdEditText, CITIZEN_ID);
        click(login, R.id.loginButton);
        assertEquals("Complete PIN", error(login.findViewById(R.id.passwordEditText)));

        // A wrong PIN passes local checks, so the server's refusal shows in a snackbar and the
        // login stays open.
        logIn(login, CITIZEN_ID, "9999");
        assertEquals("Número de documento o PIN incorrecto.", snackbarText(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void accessDataStepChecksEmailThenPinThenConfirmations() {
        RegisterActivity register = open(RegisterActivity.class);
        // setPage(3) jumps straight to the fourth, zero-based step of the wizard.
        screen(register, OnBoardingRegisterFragment.class).setPage(3);
        View step = step(register, RegisterStep4Fragment.class);
        // checkActivities makes an intent that no installed app handles fail, so tapping the
        // contact link reaches the app's no-mail-app message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TextView advert = step.findViewById(R.id.textEmailAdvert);
        ((Spanned) advert.getText()).getSpans(0, advert.length(), ClickableSpan.class)[0].onClick(advert);
        assertEquals("No hay una app de correo para escribir a contacto@example.com", snackbarText(register));
        type(step, R.id.phoneInputText, "3415550000");
        type(step, R.id.emailEditText, "lucia@example");
        type(step, R.id.confirmEmailEditText, "otra@example.com");
        type(step, R.id.pinEditText, "12");
        type(step, R.id.confirmPinEditText, "4321");

        // Every field starts wrong, and each press of next must report only the first failing
        // check, in the order email, PIN, email confirmation, PIN confirmation.
        click(register, R.id.nextButton);
        assertEquals(register.getString(R.string.not_an_email), error(step.findViewById(R.id.emailEditText)));
        // No PIN error yet shows that checking stopped at the email.
        assertNull(error(step.findViewById(R.id.pinEditText)));

        type(step, R.id.emailEditText, "lucia@example.com");
        click(register, R.id.nextButton);
        assertNull(error(step.findViewById(R.id.emailEditText)));
        assertEquals(register.getString(R.string.message_pin_must_be_between_4_and_6), error(step.findViewById(R.id.pinEditText)));

        type(step, R.id.pinEditText, "1234");
        click(register, R.id.nextButton);
        assertEquals(register.getString(R.string.emails_not_equals), error(step.findViewById(R.id.confirmEmailEditText)));

        type(step, R.id.confirmEmailEditText, "lucia@example.com");
        click(register, R.id.nextButton);
        assertEquals(register.getString(R.string.message_pins_not_equals), error(step.findViewById(R.id.confirmPinEditText)));
        assertNull(error(step.findViewById(R.id.confirmEmailEditText)));
        // After the last refusal the wizard must still be on step 4.
        step(register, RegisterStep4Fragment.class);
    }

    /**
     * Fills both fields through the window's root view and submits; callers then follow or inspect
     * the outcome.
     */
    private static void logIn(Activity login, String id, String pin) {
        View root = login.getWindow().getDecorView();
        type(root, R.id.personIdEditText, id);
        type(root, R.id.passwordEditText, pin);
        click(login, R.id.loginButton);
    }

    /**
     * setText fires the field's text watchers, as typing would.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((EditText) root.findViewById(id)).getText().toString();
    }

    private static void accessData(View step, String email) {
        type(step, R.id.phoneInputText, "3415550000");
        type(step, R.id.emailEditText, email);
        type(step, R.id.confirmEmailEditText, email);
        type(step, R.id.pinEditText, "4321");
        type(step, R.id.confirmPinEditText, "4321");
    }

    /**
     * The error lives on the TextInputLayout two parents above the field; null means no error is
     * shown.
     */
    private static CharSequence error(EditText field) {
        CharSequence error = ((TextInputLayout) field.getParent().getParent()).getError();
        return error == null ? null : error.toString();
    }

    private static Menu drawer(Activity menu) {
        return ((NavigationView) menu.findViewById(R.id.navigationView)).getMenu();
    }

    /** Waits until the activity shows no loader, i.e. its pending requests have answered. */
    private static void settle(Activity activity) {
        // A null lookup means the loader view has left the hierarchy.
        AppRunner.waitFor(() -> activity.findViewById(R.id.loaderView) == null);
    }

    /**
     * Returns the first fragment of the type that already has a view, so callers can call
     * requireView at once.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        return type.cast(AppRunner.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> type.isInstance(fragment) && fragment.getView() != null).findFirst().orElse(null)));
    }

    /** The view of the registration step the wizard shows, once it is the given one. */
    private static View step(FragmentActivity register, Class<? extends Fragment> type) {
        return AppRunner.waitFor(() -> {
            Fragment step = register.getSupportFragmentManager().findFragmentById(R.id.pagerView);
            // The resumed check waits for the pager to finish switching, not just for the fragment
            // to exist.
            return type.isInstance(step) && step.isResumed() ? step.getView() : null;
        });
    }

    /** Taps the field and picks the item from the list dialog it opens. */
    private static void choose(Activity activity, View root, int field, String item) {
        // Settles first, so the field is tapped only once no loader is showing.
        settle(activity);
        root.findViewById(field).performClick();
        // The tap must open an AlertDialog list, taken as the latest dialog shown.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i).toString())) {
                // Position and id are both i; if the loop finds no matching label, the test fails
                // below.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** Picks a gallery image for the button and crops it, answering as the gallery and uCrop do; its upload then starts. */
    private static void addPhoto(ActivityController<RegisterActivity> controller, View button) throws Exception {
        RegisterActivity register = controller.get();
        button.performClick();
        settle(register); // the previous photo's upload ends after this button is tapped
        shown(register, PicSelectorDialog.class).requireView().findViewById(R.id.galleryIcon).performClick();

        // The gallery request is answered with the PNG written to the cache directory, returned as
        // a file URI.
        Intent gallery = shadowOf(register).getNextStartedActivity();
        File picked = new File(register.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), PNG);
        shadowOf(register).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The app then starts the crop screen; the PNG is written to the output URI it asks for,
        // and that URI is returned.
        Intent crop = shadowOf(register).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(new File(cropped.getPath()).toPath(), PNG);
        shadowOf(register).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // Pausing and resuming gives the activity the lifecycle it sees when the crop screen
        // closes.
        controller.pause().resume();
    }

    /** Signs on the signature screen the button opens and brings its result back. */
    private static void sign(ActivityController<RegisterActivity> controller, View button) {
        RegisterActivity register = controller.get();
        button.performClick();
        Intent signing = shadowOf(register).getNextStartedActivity();
        // Started through AppRunner so closeAll destroys it after the test.
        Activity signature = AppRunner.start(signing);
        View pad = AppRunner.waitFor(() -> signature.findViewById(R.id.drawingView));
        long now = SystemClock.uptimeMillis();
        // Down, move and up touches draw one stroke on the pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 20, 0));
        // Saving the signature needs storage permission, so it is granted before done is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(signature).clickMenuItem(R.id.actionDone);

        // The signature screen's result goes back to the registration, and settle then waits for
        // the resulting request.
        shadowOf(register).receiveResult(signing, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
        controller.pause().resume();
        settle(register);
    }

    /**
     * Searches the recorded users by identification; an unknown one fails the test.
     */
    private static JsonObject serverUser(String identification) {
        for (JsonElement user : server.state().getAsJsonArray("users")) {
            if (identification.equals(user.getAsJsonObject().get("identification").getAsString())) return user.getAsJsonObject();
        }
        throw new AssertionError("No user " + identification);
    }

    /**
     * Returns the first recorded mail matching both kind and recipient, or fails the test.
     */
    private static JsonObject mail(String kind, String to) {
        for (JsonElement mail : server.state().getAsJsonArray("mails")) {
            JsonObject fields = mail.getAsJsonObject();
            if (kind.equals(fields.get("kind").getAsString()) && to.equals(fields.get("to").getAsString())) return fields;
        }
        throw new AssertionError("No " + kind + " mail to " + to);
    }
}
