/*
 * Drives the citizen report screens from the main menu drawer against the test server, checking
 * both what the app shows and what reaches the server state. Each test signs in, opens a drawer
 * entry with fromDrawer and waits on the activity that follows. Dialogs are read through
 * ShadowDialog.getLatestDialog. idle drains the main looper after clicks so that queued dialogs
 * and callbacks run first. pick and question find list options and built question fields by their
 * visible text, and each throws an AssertionError when nothing matches.
 */
package ar.gob.fentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.views.activities.MainMenuActivity;
import ar.gob.fentatix.views.activities.TripsActivity;
import ar.gob.fentatix.views.activities.WebViewActivity;
import ar.gob.fentatix.views.fragments.FailureReportFragment;
import ar.gob.fentatix.views.fragments.FailuresHistoryFragment;
import ar.gob.fentatix.views.fragments.InfoFragment;
import ar.gob.fentatix.views.fragments.TripsListFragment;
import ar.gob.fentatix.views.fragments.WebViewFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ReportsTest extends AppTest {

    @Test
    public void reportingAFailureSendsTheAnswersAndClosesTheForm() throws Exception {
        // An extra CHECKBOX question is appended to the first subtype's questions before sign-in,
        // so the form is built with it. It is left unanswered, and the final map check shows it
        // sends no answer.
        JsonObject unknownKind = new JsonObject();
        unknownKind.addProperty("clave", "casco");
        unknownKind.addProperty("rep", "CHECKBOX");
        unknownKind.addProperty("nombre", "Llevaba casco");
        server.state().getAsJsonArray("sua_subtypes").get(0).getAsJsonObject().getAsJsonArray("preguntas").add(unknownKind);
        signIn(CITIZEN_ID, CITIZEN_PIN);
        Activity form = fromDrawer(R.id.navFailureReport);
        screen(form, FailureReportFragment.class);
        // Waiting until the loader view is removed keeps the following clicks from running before
        // the form is ready.
        AppRunner.waitFor(() -> form.findViewById(R.id.loaderView) == null);

        click(form, R.id.stationEditText);
        pick("Parque España");
        click(form, R.id.issueTypeEditText);
        pick("Bicicleta dañada");

        // Questions are found by hint. "Tipo de falla" opens a list dialog, and its chosen option
        // is sent as "frenos" under the key "tipo_falla", as checked at the end.
        question(form, "Tipo de falla").performClick();
        pick("Frenos");
        // The date question opens a DatePickerDialog and, once that is confirmed, a
        // TimePickerDialog. idle is needed after each confirm so the next dialog exists before
        // getLatestDialog reads it.
        question(form, "Fecha y hora en que lo notaste").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 is June and the answer starts with
        // 2025-06-29. With 16:30 below, the sent value is checked only up to the minutes, since
        // the seconds are not set here.
        date.updateDate(2025, 5, 29);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(16, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        EditText description = form.findViewById(R.id.descriptionEditText);
        description.requestFocus();
        description.setText("Los frenos no responden.");
        EditText bike = question(form, "Número de bicicleta");
        bike.requestFocus();
        bike.setText("1187");
        // Tapping the image opens a source dialog. Its gallery choice starts an activity for
        // result, which the test answers itself.
        click(form, R.id.selectedImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryIcon).performClick();
        idle();
        // A small real PNG is written to the cache dir so that the returned URI points at a
        // readable file.
        File photo = new File(form.getCacheDir(), "bike.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The gallery result makes the form start a crop activity. That activity is answered with
        // the output URI the form itself put in the request, which is what uCrop returns on
        // success.
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, (Uri) crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)));
        // The form shows its loader again after the crop result, so sending waits for it to go
        // away.
        AppRunner.waitFor(() -> form.findViewById(R.id.loaderView) == null);
        click(form, R.id.sendButton);

        // A successful send closes the form, so isFinishing signals that the request completed.
        AppRunner.waitFor(form::isFinishing);
        JsonArray failures = server.state().getAsJsonArray("failures");
        // The newest failure is the last element of the server's failures array.
        JsonObject failure = failures.get(failures.size() - 1).getAsJsonObject();
        assertEquals(1, failure.get("user_id").getAsInt());
        assertEquals(9, failure.get("id_station").getAsInt());
        assertEquals(101, failure.get("id_subtype").getAsInt());
        assertEquals("Los frenos no responden.", failure.get("description").getAsString());
        // Stripping everything up to "/files/" from the img URL leaves the key under which the
        // server recorded the upload. That upload's fileType must be "failure".
        String upload = failure.get("img").getAsString().replaceFirst(".*/files/", "");
        assertEquals("failure", server.state().getAsJsonObject("uploads").getAsJsonObject(upload).get("fileType").getAsString());
        Map<String, String> answers = new HashMap<>();
        // questions and answers are parallel arrays, and pairing them by index builds a map such
        // as "numero_bicicleta" to "1187".
        for (int i = 0; i < failure.getAsJsonArray("questions").size(); i++) {
            answers.put(failure.getAsJsonArray("questions").get(i).getAsString(), failure.getAsJsonArray("answers").get(i).getAsString());
        }
        // The date answer is removed after its prefix check so the rest can be compared exactly.
        // The unanswered CHECKBOX question must not appear among the keys.
        assertTrue(answers.toString(), answers.remove("fecha_hora").startsWith("2025-06-29 16:30:"));
        assertEquals(Map.of("numero_bicicleta", "1187", "tipo_falla", "frenos"), answers);
    }

    @Test
    public void failureHistoryListsTheReportsAndShowsTheDetailOfOne() {
        signIn(CITIZEN_ID, CITIZEN_PIN);
        Activity history = fromDrawer(R.id.navFailuresHistory);
        screen(history, FailuresHistoryFragment.class);

        // The returned text must also hold the report's date, formatted as dd/MM/yyyy HH:mm, and
        // its address.
        String shown = waitForText(history, "Parque España");
        assertTrue(shown, shown.contains("29/06/2025 16:40") && shown.contains("Sarmiento 100"));

        ((RecyclerView) history.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // idle lets the row click open its dialog before getLatestDialog reads it.
        idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("La cadena se salía al pedalear.", ((TextView) detail.findViewById(R.id.desc1TextView)).getText().toString());
        assertEquals("MBTB-1187", ((TextView) detail.findViewById(R.id.desc2TextView)).getText().toString());
    }

    @Test
    public void tripsListShowsStationsAndTimesOfEachTrip() {
        // An ongoing trip is added for user 1 with an origin but no destination date or station.
        // User 1 is the same id the sent failure carries for this citizen.
        JsonObject ongoing = new JsonObject();
        ongoing.addProperty("id", 1999);
        ongoing.addProperty("user_id", 1);
        ongoing.addProperty("origin_date", "2025-11-03 08:15:00");
        ongoing.addProperty("origin_station_id", 2);
        server.state().getAsJsonArray("trips").add(ongoing);
        signIn(CITIZEN_ID, CITIZEN_PIN);
        Activity trips = fromDrawer(R.id.navTrips);
        assertEquals(TripsActivity.class, trips.getClass());
        screen(trips, TripsListFragment.class);

        // Each end of a trip shows the station name, a newline, then the date. "20'" is the trip
        // length in whole minutes, from 14:50 to 15:10.
        String shown = waitForText(trips, "Terminal de Ómnibus\n24/10/2025 14:50");
        assertTrue(shown, shown.contains("Plaza San Martín\n24/10/2025 15:10") && shown.contains("20'"));

        // A row recycled from a finished trip for the ongoing one shows no destination.
        RecyclerView rows = trips.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rows.getAdapter();
        // The holder is created outside the list and bound first to position 1, then to position
        // 0, which reproduces a reused row. Position 0 is the ongoing trip, so its from text ends
        // with that trip's origin date.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 0);
        assertTrue(((TextView) row.itemView.findViewById(R.id.fromTextView)).getText().toString().endsWith("03/11/2025 08:15"));
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.toTextView)).getText().toString());
    }

    @Test
    public void faqsShowQuestionsWithTheirAnswers() {
        signIn(CITIZEN_ID, CITIZEN_PIN);
        Activity faqs = fromDrawer(R.id.navFaqs);
        screen(faqs, InfoFragment.class);

        String shown = waitForText(faqs, "¿Cómo retiro una bicicleta?");
        assertTrue(shown, shown.contains("Preguntas frecuentes") && shown.contains("Generá tu PIN desde la app"));
    }

    @Test
    public void webPagesShowTheSignUpGuideAndTheRegulationInTheDocsViewer() {
        // The sign-up guide is opened before sign-in, so that drawer entry works without a
        // session, and its URL is fixed.
        Activity guide = fromDrawer(R.id.navHowToSingUp);
        assertEquals(WebViewActivity.class, guide.getClass());
        screen(guide, WebViewFragment.class);
        assertEquals("https://web.mibicitubici.gob.ar/#!/app/inscribir",
                shadowOf((WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl());

        signIn(CITIZEN_ID, CITIZEN_PIN);
        Activity terms = fromDrawer(R.id.navTerms);
        screen(terms, WebViewFragment.class);
        WebView page = terms.findViewById(R.id.webView);
        // The regulation address comes from the server config, and the terms page loads it wrapped
        // in the embedded document viewer URL. Unlike the guide's URL, this one is waited for.
        String regulation = server.state().getAsJsonObject("config").get("reglamentation").getAsString();
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + regulation,
                AppRunner.waitFor(() -> shadowOf(page).getLastLoadedUrl()));
    }

    /**
     * Selects the drawer item through onNavigationItemSelected, as a tap would, and returns the
     * activity that AppRunner.follow reaches from the menu.
     */
    private static Activity fromDrawer(int item) {
        MainMenuActivity menu = open(MainMenuActivity.class);
        NavigationView drawer = menu.findViewById(R.id.navigationView);
        menu.onNavigationItemSelected(drawer.getMenu().findItem(item));
        return AppRunner.follow(menu);
    }

    /**
     * Runs the tasks queued on the main looper, so work posted by a click happens before the next
     * step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares each option's string form in the latest AlertDialog's list and clicks the first
     * exact match. The dialog must be an AlertDialog with a list, and a missing option throws an
     * AssertionError.
     */
    private static void pick(String option) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (option.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("No option " + option);
    }

    /**
     * Every child of questionsContainer is cast to TextInputLayout, so any other child type would
     * throw ClassCastException. The first child whose hint is equal gives its EditText.
     */
    private static EditText question(Activity form, String hint) {
        ViewGroup questions = form.findViewById(R.id.questionsContainer);
        for (int i = 0; i < questions.getChildCount(); i++) {
            TextInputLayout field = (TextInputLayout) questions.getChildAt(i);
            if (hint.equals(String.valueOf(field.getHint()))) return field.getEditText();
        }
        throw new AssertionError("No field " + hint);
    }
}
