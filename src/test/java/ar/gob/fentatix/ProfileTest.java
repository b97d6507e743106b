/*
 * Tests for the profile screen reached from the main menu drawer, and for the fragments and
 * dialogs it opens: profile editing, PIN change, pickup PIN, subscriptions and payment, sanctions
 * and debts. Each test signs in a fixture user, changes the fake server's JSON state when it needs
 * to, and checks both the visible text and that state afterwards. Text is found and collected by
 * walking visible views with find and texts. Asynchronous screens are awaited with
 * AppRunner.waitFor, and idle() drains the main looper after clicks that post work. The payment
 * checkout is answered by feeding results into the activity shadow.
 */
package ar.gob.fentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ar.gob.fentatix.views.activities.MainMenuActivity;
import ar.gob.fentatix.views.fragments.DebtsFragment;
import ar.gob.fentatix.views.fragments.EditProfileFragment;
import ar.gob.fentatix.views.fragments.PaymentResultFragment;
import ar.gob.fentatix.views.fragments.PaymentSubscriptionFragment;
import ar.gob.fentatix.views.fragments.ProfileFragment;
import ar.gob.fentatix.views.fragments.SanctionsFragment;
import ar.gob.fentatix.views.fragments.SeeSubscriptionsFragments;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.mercadopago.core.MercadoPagoCheckout;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class ProfileTest extends AppTest {

    /**
     * Date format of the server state, used to build subscription dates and to parse them for
     * display.
     */
    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Test
    public void profileShowsTheUserAndTripsPerWeekdayAndMonth() {
        Activity screen = openProfile(CITIZEN_ID, CITIZEN_PIN);

        String shown = waitForText(screen, "DNI: 30111222");
        assertTrue(shown, shown.contains("Ana García") && shown.contains("ana@example.com"));
        assertFalse(shown, shown.contains("Mi PIN de retiro"));
        // The chart string lists the labels, then "=", then the amounts, in order from Monday.
        assertEquals("L M X J V S D = 2 1 2 1 2 1 1", chart(screen, R.id.daysBarChart));
        click(screen, R.id.monthlyUseButton);
        // Switching to the monthly view hides the weekday chart.
        assertEquals(View.GONE, screen.findViewById(R.id.daysBarChart).getVisibility());
        assertEquals("Ene Feb Mar Abr May Jun Jul Ago Sep Oct Nov Dic = 1 1 2 1 1 1 0 1 1 1 0 0",
                chart(screen, R.id.monthsBarChart));

        // Opened again, the charts are drawn from the stored statistics, then from the server's.
        user("1").addProperty("email", "ana.g@example.com");
        // No new sign-in is done, so the stored session and statistics are reused.
        Activity again = openProfile();
        waitForText(again, "ana.g@example.com");
        // A single child means the server's chart replaced the stored one instead of being added
        // after it.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.daysBarChart)).getChildCount());
        assertEquals("L M X J V S D = 2 1 2 1 2 1 1", chart(again, R.id.daysBarChart));
    }

    @Test
    public void editProfileSavesContactDataAndTheValidatedCard() {
        // Both card numbers start out null, so any saved card can only come from the validation.
        user("1").add("external_card_number", JsonNull.INSTANCE);
        user("1").add("internal_card_number", JsonNull.INSTANCE);
        Activity screen = openProfile(CITIZEN_ID, CITIZEN_PIN);
        View form = openEditProfile(screen);

        type(form, R.id.cardNumberEditText, "6061268300012345");
        form.findViewById(R.id.validateCardButton).performClick();
        // Save is pressed only after validation answers, so the validated card goes into the save.
        waitForText(screen, "Tarjeta MOVI personalizada a nombre de Ana García");
        type(form, R.id.phoneInputText, "3415550000");
        type(form, R.id.emailEditText, "ana.garcia@example.com");
        type(form, R.id.confirmEmailEditText, "ana.garcia@example.com");
        form.findViewById(R.id.saveButton).performClick();

        waitForText(screen, "Datos actualizados");
        JsonObject ana = user("1");
        assertEquals("3415550000", ana.get("phone").getAsString());
        assertEquals("ana.garcia@example.com", ana.get("email").getAsString());
        assertEquals("6061268300012345", ana.get("external_card_number").getAsString());
        // The internal number comes from the validation response, not from the form.
        assertEquals("0012345678", ana.get("internal_card_number").getAsString());

        // A card validated later that is not personalized is not saved with the earlier card's data.
        type(form, R.id.cardNumberEditText, "6061268300099999");
        form.findViewById(R.id.validateCardButton).performClick();
        waitForText(screen, "La tarjeta no está personalizada");
        type(form, R.id.phoneInputText, "3415550001");
        form.findViewById(R.id.saveButton).performClick();
        // The test waits for the new phone, which shows the second save happened, before checking
        // the card.
        AppRunner.waitFor(() -> "3415550001".equals(user("1").get("phone").getAsString()));
        assertEquals("6061268300012345", user("1").get("external_card_number").getAsString());
    }

    @Test
    public void changePinChangesItOnTheServer() {
        Activity screen = openProfile(CITIZEN_ID, CITIZEN_PIN);
        View dialog = openChangePin(screen, openEditProfile(screen));

        changePin(dialog, "1234", "4321", "4321");

        waitForText(screen, "El pin se cambió correctamente");
        assertEquals("4321", user("1").get("pin").getAsString());
    }

    @Test
    public void touristWithSubscriptionGeneratesAPinToTakeABike() {
        addTouristSubscription();
        Activity screen = openProfile(TOURIST_ID, TOURIST_PIN);
        View dialog = openTokenDialog(screen);

        AppRunner.waitFor(() -> dialog.findViewById(R.id.generateContainer).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.generateButton).performClick();

        // nonEmpty keeps waitFor polling until a PIN is shown.
        String pin = AppRunner.waitFor(() -> nonEmpty(((TextView) dialog.findViewById(R.id.tokenTV)).getText()));
        JsonObject created = last(server.state().getAsJsonArray("pins"));
        assertEquals(created.get("pin").getAsString(), pin);
        assertEquals("2", created.get("userId").getAsString());
        String expires = ((TextView) dialog.findViewById(R.id.expireInTV)).getText().toString();
        // Either 29 or 30 is accepted, since the minutes can round either way.
        assertTrue(expires, expires.matches("Vence en (29|30) minutos"));
    }

    @Test
    public void citizenSeesTheCurrentSubscriptionWithoutBuyButtons() {
        Activity screen = openProfile(CITIZEN_ID, CITIZEN_PIN);
        tap(fragmentView(screen, ProfileFragment.class), "Abonos");

        View list = fragmentView(screen, SeeSubscriptionsFragments.class);
        JsonObject owned = server.state().getAsJsonArray("user_subscriptions").get(0).getAsJsonObject();
        // 72000 over 365 days gives 197.26 per day. The dates are rebuilt from the server's
        // strings with shownDate.
        assertEquals("Mi abono VTB 60 Tarifa general 100% Duración (días) 365 Total $72000 Precio por día $197.26 Desde "
                + shownDate(owned.get("start_date").getAsString()) + " Hasta " + shownDate(owned.get("end_date").getAsString()),
                texts(card(list, "Mi abono")));
        String shown = texts(list);
        // A citizen sees the other subscriptions but no button to buy them.
        assertTrue(shown, shown.contains("Pase diario") && !shown.contains("Comprar"));
    }

    @Test
    public void touristWithoutSubscriptionBuysOneFromTheTokenDialog() {
        Activity screen = openProfile(TOURIST_ID, TOURIST_PIN);
        View dialog = openTokenDialog(screen);
        AppRunner.waitFor(() -> dialog.findViewById(R.id.buyContainer).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.buyButton).performClick();

        ViewGroup card = card(fragmentView(screen, SeeSubscriptionsFragments.class), "Pase diario");
        card.findViewById(R.id.buyButton).performClick();
        View payment = fragmentView(screen, PaymentSubscriptionFragment.class);
        String shown = texts(payment);
        // The amount to pay is half the general fare shown.
        assertTrue(shown, shown.contains("Monto a pagar: $1200.00") && shown.contains("Tarifa general: $2400.00"));
        // A first answer with empty payment data carries no token, and the test then goes on as if
        // nothing was stored.
        checkout(screen, payment, "{}");
        payWithCard(screen, payment, "tok_card");
        // The two card answers are stored as card_token and card_token_tourist, in that order, as
        // the asserts below check.
        payWithCard(screen, payment, "tok_tourist");
        payment.findViewById(R.id.payButton).performClick();

        assertTrue(texts(fragmentView(screen, PaymentResultFragment.class)).contains("Tu pago se realizó con éxito."));
        JsonObject bought = last(server.state().getAsJsonArray("user_subscriptions"));
        assertEquals("2", bought.get("user_id").getAsString());
        assertEquals("1", bought.get("subscription_id").getAsString());
        assertEquals("tok_card", bought.get("card_token").getAsString());
        assertEquals("tok_tourist", bought.get("card_token_tourist").getAsString());
    }

    @Test
    public void sanctionsListOpensTheDetail() {
        Activity screen = openProfile(CITIZEN_ID, CITIZEN_PIN);
        tap(fragmentView(screen, ProfileFragment.class), "Sanciones");

        tap(fragmentView(screen, SanctionsFragment.class), "11/09/2025 09:30");

        // The detail dialog is found by its fragment tag.
        String detail = texts(dialog(screen, "DataDetailDialog"));
        assertEquals("11/09/2025 09:30 Tipo: Multa Monto: $1500.00 0 días de suspensión "
                + "Bicicleta devuelta con el asiento dañado. En análisis por el equipo técnico. En revisión", detail);
    }

    @Test
    public void debtsListOpensTheDetail() {
        Activity screen = openProfile(CITIZEN_ID, CITIZEN_PIN);
        tap(fragmentView(screen, ProfileFragment.class), "Deudas pendientes");

        tap(fragmentView(screen, DebtsFragment.class), "15/04/2025 23:59");

        String detail = texts(dialog(screen, "DataDetailDialog"));
        assertEquals("Vence: 15/04/2025 23:59 Pagado el 02/04/2025 16:20 Monto: $1200.00 Cargo por pérdida del candado. Pagada",
                detail);
    }

    @Test
    public void editProfileRefusesIncompleteOrMismatchedContactData() {
        Activity screen = openProfile(CITIZEN_ID, CITIZEN_PIN);
        View form = openEditProfile(screen);

        // Each invalid value is saved by itself, and the error is read from the field that is
        // expected to show it.
        type(form, R.id.phoneInputText, "");
        assertEquals("Completá el campo Teléfono celular", save(form, R.id.phoneInputText));
        type(form, R.id.phoneInputText, "3415550000");
        type(form, R.id.emailEditText, "ana.example.com");
        assertEquals("Correo electrónico inválido", save(form, R.id.emailEditText));
        type(form, R.id.emailEditText, "ana2@example.com");
        // A mismatch is reported on the confirmation field.
        assertEquals("Los correos no coinciden", save(form, R.id.confirmEmailEditText));

        // The fixture phone is unchanged, so no rejected save reached the server.
        assertEquals("3415551234", user("1").get("phone").getAsString());
    }

    @Test
    public void changePinRefusesInvalidPinsAndShowsAWrongCurrentPin() {
        Activity screen = openProfile(CITIZEN_ID, CITIZEN_PIN);
        View form = openEditProfile(screen);
        View dialog = openChangePin(screen, form);

        changePin(dialog, "1234", "", "");
        // All three local checks report on the new-PIN field.
        assertEquals("Completá el campo PIN nuevo", error(dialog, R.id.newPinEditText));
        changePin(dialog, "1234", "12", "12");
        assertEquals("El PIN debe tener entre 4 y 6 dígitos", error(dialog, R.id.newPinEditText));
        changePin(dialog, "1234", "4321", "4322");
        assertEquals("Los PIN no coinciden", error(dialog, R.id.newPinEditText));
        // A wrong current PIN passes the local checks and is refused by the server.
        changePin(dialog, "9999", "4321", "4321");

        waitForText(screen, "El PIN actual es incorrecto");
        assertEquals("1234", user("1").get("pin").getAsString());
    }

    @Test
    public void userWithoutSanctionsOrDebtsIsToldSo() {
        Activity screen = openProfile(TOURIST_ID, TOURIST_PIN);

        tap(fragmentView(screen, ProfileFragment.class), "Sanciones");
        waitForText(screen, "No tenés sanciones");
        // Going back returns to the profile list, where the next row is tapped.
        screen.onBackPressed();
        tap(fragmentView(screen, ProfileFragment.class), "Deudas pendientes");
        waitForText(screen, "No tenés deudas pendientes");
    }

    @Test
    public void inactiveUserCannotBuyASubscription() {
        signIn(TOURIST_ID, TOURIST_PIN);
        // The flag is changed on the server after sign-in, so the app learns of it when it loads
        // the user.
        user("2").addProperty("is_active", false);
        Activity screen = openProfile();
        chart(screen, R.id.daysBarChart); // the dashboard has brought the inactive user to the app
        tap(fragmentView(screen, ProfileFragment.class), "Abonos");

        // The buy button is still offered, and the refusal comes only after it is pressed.
        card(fragmentView(screen, SeeSubscriptionsFragments.class), "Pase diario").findViewById(R.id.buyButton).performClick();

        waitForText(screen, "Tu usuario debe estar activo para comprar un abono");
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openProfile(String id, String pin) {
        signIn(id, pin);
        return openProfile();
    }

    /**
     * Assumes a user is already signed in, and opens the profile from the drawer on a fresh main
     * menu.
     */
    private static Activity openProfile() {
        MainMenuActivity menu = open(MainMenuActivity.class);
        NavigationView drawer = menu.findViewById(R.id.navigationView);
        menu.onNavigationItemSelected(drawer.getMenu().findItem(R.id.navProfile));
        Activity screen = AppRunner.follow(menu);
        screen(screen, ProfileFragment.class);
        return screen;
    }

    private static View openEditProfile(Activity screen) {
        tap(fragmentView(screen, ProfileFragment.class), "Editar perfil");
        return fragmentView(screen, EditProfileFragment.class);
    }

    private static View openChangePin(Activity screen, View form) {
        form.findViewById(R.id.changePinButton).performClick();
        return dialog(screen, "ChangePinDialog");
    }

    private static View openTokenDialog(Activity screen) {
        tap(fragmentView(screen, ProfileFragment.class), "Mi PIN de retiro");
        return dialog(screen, "MyTokenDialog");
    }

    private static void changePin(View dialog, String current, String next, String confirm) {
        type(dialog, R.id.currentPinEditText, current);
        type(dialog, R.id.newPinEditText, next);
        type(dialog, R.id.confirmPinEditText, confirm);
        dialog.findViewById(R.id.changeButton).performClick();
        idle();
    }

    private static String save(View form, int field) {
        form.findViewById(R.id.saveButton).performClick();
        idle();
        return error(form, field);
    }

    private static String error(View root, int field) {
        // The EditText's grandparent is taken as its TextInputLayout, and null is returned when
        // the field shows no error.
        CharSequence error = ((TextInputLayout) root.findViewById(field).getParent().getParent()).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Taps the card field, which starts the MercadoPago checkout, and answers it as paid with the card token.
     */
    private static void payWithCard(Activity screen, View payment, String token) {
        // The token JSON always carries the last four digits "4242".
        checkout(screen, payment, "{\"token\":{\"id\":\"" + token + "\",\"last_four_digits\":\"4242\"}}");
    }

    /**
     * Taps the card field and answers the checkout with the payment data.
     */
    private static void checkout(Activity screen, View payment, String paymentData) {
        payment.findViewById(R.id.cardNumberEditText).performClick();
        // Taking the next started activity for result also removes it from the shadow's queue.
        Intent checkout = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The result code is the checkout library's payment-data code, and the JSON goes in the
        // "paymentData" extra.
        shadowOf(screen).receiveResult(checkout, MercadoPagoCheckout.PAYMENT_DATA_RESULT_CODE, new Intent().putExtra("paymentData", paymentData));
        idle();
    }

    private static void addTouristSubscription() {
        // Dates are built in UTC, from one day ago to 29 days ahead, so the subscription is
        // current whenever the test runs.
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        JsonObject owned = new JsonObject();
        owned.addProperty("id", 99);
        owned.addProperty("user_id", 2);
        owned.addProperty("subscription_id", 2);
        owned.addProperty("start_date", now.minusDays(1).format(SERVER_DATE));
        owned.addProperty("end_date", now.plusDays(29).format(SERVER_DATE));
        // The entry is added before the profile opens, so the token dialog loads it.
        server.state().getAsJsonArray("user_subscriptions").add(owned);
    }

    /**
     * A server date as the subscription card shows it.
     */
    private static String shownDate(String serverDate) {
        // For example, a server value of "yyyy-MM-dd HH:mm:ss" form is shown as "HH:mm
        // dd/MM/yyyy", time before date.
        return LocalDateTime.parse(serverDate, SERVER_DATE).format(DateTimeFormatter.ofPattern("HH:mm dd/MM/yyyy"));
    }

    private static JsonObject user(String id) {
        for (JsonElement user : server.state().getAsJsonArray("users")) {
            // Ids are compared as strings, so the numeric ids in the state also match.
            if (user.getAsJsonObject().get("id").getAsString().equals(id)) return user.getAsJsonObject();
        }
        throw new AssertionError("No user " + id);
    }

    private static JsonObject last(JsonArray array) {
        // An empty array fails here.
        return array.get(array.size() - 1).getAsJsonObject();
    }

    private static View fragmentView(Activity screen, Class<? extends Fragment> type) {
        // Waits until the fragment of that type exists and has its view.
        return AppRunner.waitFor(() -> screen(screen, type).getView());
    }

    private static View dialog(Activity screen, String tag) {
        return AppRunner.waitFor(() -> {
            DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
            // Null keeps waitFor polling until the tagged dialog is added and has its view.
            return dialog != null ? dialog.getView() : null;
        });
    }

    /**
     * Labels and amounts a bar chart shows, once it is built.
     */
    private static String chart(Activity screen, int id) {
        View chart = screen.findViewById(id);
        // Waits until the chart has built its amount row.
        return AppRunner.waitFor(() -> chart.findViewById(R.id.xValue) == null ? null
                : texts(chart.findViewById(R.id.xData)) + " = " + texts(chart.findViewById(R.id.xValue)));
    }

    /**
     * The subscription card with the title, once the list shows it.
     */
    private static ViewGroup card(View list, String title) {
        View titleView = AppRunner.waitFor(() -> find(list, title));
        // The card is taken to be the title's direct parent.
        return (ViewGroup) titleView.getParent();
    }

    /**
     * Taps the text, or the row or button around it that reacts to taps.
     */
    private static void tap(View root, String text) {
        View view = AppRunner.waitFor(() -> find(root, text));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /**
     * Depth-first search for an exact text match that skips subtrees which are not visible. It
     * returns null when nothing matches, so waitFor retries.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The visible texts under the view, in order, separated by spaces.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text += " " + texts(((ViewGroup) view).getChildAt(i));
        }
        // Runs of spaces left by empty or hidden children are collapsed, so children "A", "" and
        // "B" give "A B".
        return text.replaceAll(" +", " ").trim();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String nonEmpty(CharSequence text) {
        return text.length() > 0 ? text.toString() : null;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including work posted by the previous click.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
