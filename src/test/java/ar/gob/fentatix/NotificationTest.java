/*
 * Tests that notifications reach the main menu by two paths. In one, a Firebase message is handed
 * straight to the messaging service while the menu is open. In the other, a tray tap is simulated
 * by putting title, body and url extras on the intent that starts the splash activity, with a
 * signed-in user. Both tests check that the body text is shown, and the first also checks the link
 * and close buttons.
 */
package ar.gob.fentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ar.gob.fentatix.services.push.MessageReceiverService;
import ar.gob.fentatix.views.activities.MainMenuActivity;
import ar.gob.fentatix.views.activities.SplashActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTest {

    private static final String URL = "https://example.com/aviso";

    @Test
    public void aPushIsShownOnTheScreenAndItsButtonOpensTheAddress() {
        Activity menu = open(MainMenuActivity.class);
        Bundle push = new Bundle();
        // "gcm.n.e" set to "1" marks the bundle as a notification message, so RemoteMessage
        // exposes the title and body as its notification.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Estación cerrada");
        push.putString("gcm.n.body", "Plaza Pringles no funciona hoy");
        push.putString("url", URL);

        // The service is created and onMessageReceived is called directly, without any messaging
        // backend.
        Robolectric.buildService(MessageReceiverService.class).create().get().onMessageReceived(new RemoteMessage(push));

        waitForText(menu, "Plaza Pringles no funciona hoy");
        click(menu, R.id.buttonNotificationGo);
        // The link button starts an activity whose data is the pushed url.
        assertEquals(Uri.parse(URL), shadowOf(menu).getNextStartedActivity().getData());
        click(menu, R.id.buttonNotificationClose);
        assertFalse(menu.findViewById(R.id.notificationView).isShown());
    }

    @Test
    public void aNotificationTappedInTheTrayIsShownOnTheMainMenu() {
        signIn(CITIZEN_ID, CITIZEN_PIN);
        Intent tap = new Intent(Intent.ACTION_MAIN).putExtra("title", "Nuevo abono")
                .putExtra("body", "Ya podés comprar el abono de verano").putExtra("url", URL);

        // A signed-in user is sent from the splash to the main menu, and follow returns that menu.
        Activity menu = AppRunner.follow(AppRunner.start(SplashActivity.class, tap));

        assertEquals(MainMenuActivity.class, menu.getClass());
        waitForText(menu, "Ya podés comprar el abono de verano");
    }
}
