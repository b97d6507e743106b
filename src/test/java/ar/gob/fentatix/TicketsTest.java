/*
 * Follows a support ticket from the drawer list into its reply thread. It then sends one reply
 * with text and a photo and another with only a photo, checking each against the ticket's replies
 * in the server state. attachPhoto goes through the picker dialog, the gallery result and the crop
 * result. position finds list rows by their described text, and ticket looks a ticket up by id in
 * the server state.
 */
package ar.gob.fentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.views.activities.MainMenuActivity;
import ar.gob.fentatix.views.dialogs.ImageViewerDialog;
import ar.gob.fentatix.views.fragments.TicketMessagesFragment;
import ar.gob.fentatix.views.fragments.TicketsFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketsTest extends AppTest {

    @Test
    public void aTicketsRepliesAreShownAndAReplyWithAPhotoIsSent() throws Exception {
        signIn(CITIZEN_ID, CITIZEN_PIN);
        MainMenuActivity menu = open(MainMenuActivity.class);
        NavigationView drawer = menu.findViewById(R.id.navigationView);
        menu.onNavigationItemSelected(drawer.getMenu().findItem(R.id.navTickets));
        FragmentActivity screen = (FragmentActivity) AppRunner.follow(menu);
        screen(screen, TicketsFragment.class);
        waitForText(screen, "Cobro duplicado del abono");

        RecyclerView tickets = screen.findViewById(R.id.recyclerView);
        // waitFor retries position until a laid-out row shows the title, and that row's holder is
        // then clicked to open the detail dialog, found by its tag.
        int row = AppRunner.waitFor(() -> position(tickets, "Cobro duplicado del abono"));
        tickets.findViewHolderForAdapterPosition(row).itemView.performClick();
        DialogFragment detail = AppRunner.waitFor(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TicketDetailDialog"));
        // The detail dialog's response button replaces the list with the message thread fragment.
        detail.getView().findViewById(R.id.responseButton).performClick();
        TicketMessagesFragment thread = screen(screen, TicketMessagesFragment.class);
        waitForText(screen, "Estamos verificando el pago");

        attachPhoto(screen, thread);
        ((EditText) screen.findViewById(R.id.messageEditText)).setText("Adjunto el resumen de la tarjeta");
        click(screen, R.id.sendButton);
        waitForText(screen, "Adjunto el resumen de la tarjeta");

        // Ticket 2 is the one opened above. Its last reply must carry the sent text and a file URL
        // under "/files/".
        JsonArray replies = ticket(2).getAsJsonArray("replies");
        JsonObject reply = replies.get(replies.size() - 1).getAsJsonObject();
        assertEquals("Adjunto el resumen de la tarjeta", reply.get("message").getAsString());
        assertTrue(reply.get("file").getAsString().contains("/files/"));

        RecyclerView messages = screen.findViewById(R.id.messagesList);
        // The new reply's row sits at the last adapter position, and clicking its image opens the
        // ImageViewerDialog.
        AppRunner.waitFor(() -> messages.findViewHolderForAdapterPosition(replies.size() - 1))
                .itemView.findViewById(R.id.image).performClick();
        AppRunner.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ImageViewerDialog") instanceof ImageViewerDialog);

        // A photo is sent without text too.
        int sent = replies.size();
        attachPhoto(screen, thread);
        click(screen, R.id.sendButton);
        JsonObject photoOnly = AppRunner.waitFor(() -> replies.size() > sent ? replies.get(sent).getAsJsonObject() : null);
        // A photo-only reply stores message as JSON null, not as an empty string.
        assertTrue(photoOnly.get("message").isJsonNull());
        assertTrue(photoOnly.get("file").getAsString().contains("/files/"));
    }

    /**
     * Picks a photo from the gallery; the crop screen cannot run here, so its result is handed back
     * as uCrop would.
     */
    private static void attachPhoto(Activity screen, TicketMessagesFragment thread) throws Exception {
        // The picker is a child fragment of the thread fragment, so it is looked up in the
        // thread's child fragment manager.
        click(screen, R.id.attachButton);
        DialogFragment picker = AppRunner.waitFor(() -> (DialogFragment) thread.getChildFragmentManager().findFragmentByTag("PicSelectorDialog"));
        picker.getView().findViewById(R.id.galleryIcon).performClick();

        // A real PNG in the cache dir gives the gallery result a readable URI.
        File photo = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity activity = shadowOf(screen);
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The crop request already names its output URI, and returning that same URI is what uCrop
        // reports on success.
        Intent crop = activity.getNextStartedActivityForResult().intent;
        activity.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, (Uri) crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)));
        // The attachment preview becoming visible marks the photo as ready to send.
        AppRunner.waitFor(() -> screen.findViewById(R.id.attachedImage).isShown());
    }

    /**
     * Only rows currently laid out as children are searched, and null means none shows the text
     * yet.
     */
    private static Integer position(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.describeView(list.getChildAt(i)).contains(text)) return list.getChildAdapterPosition(list.getChildAt(i));
        }
        return null;
    }

    /**
     * A linear search by numeric id. An id missing from the state fails the test with an
     * AssertionError.
     */
    private static JsonObject ticket(long id) {
        for (com.google.gson.JsonElement ticket : server.state().getAsJsonArray("tickets")) {
            if (ticket.getAsJsonObject().get("id").getAsLong() == id) return ticket.getAsJsonObject();
        }
        throw new AssertionError("No ticket " + id);
    }
}
