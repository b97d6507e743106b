/*
 * Receives Firebase push messages and token refreshes. Each incoming notification payload becomes
 * a NotificationViewModel and is rebroadcast inside the app under NOTIFICATION_RECEIVED, with its
 * fields as extras under the NOTIFICATION_* keys. getNotification reads those same keys back, and
 * cloneNotificationIntent copies plain title, body and url extras into them. A refreshed token is
 * sent to the server through UsersInteractor.
 */
package ar.gob.fentatix.services.push

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import ar.gob.fentatix.interactors.OnServiceListener
import ar.gob.fentatix.interactors.UsersInteractor
import ar.gob.fentatix.widgets.NotificationView

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.HashMap

class MessageReceiverService : FirebaseMessagingService() {

    enum class NotificationAction {
        SHOW_PUSH
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.d(javaClass.simpleName, "From: " + remoteMessage.from)

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            // A missing title or body becomes an empty string, so the view model always gets
            // non-null text.
            val title = it.title ?: ""
            val body = it.body
                ?: ""
            // The link comes from the data map under "url", not from the notification payload, and
            // stays null when that key is absent.
            val url = getNotificationURL(remoteMessage.data)
            notifyPush(NotificationView.NotificationViewModel(title, body, url))
        }

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        sendRegistrationToServer(token)
        Log.i("FMS TOKEN", "TOKEN: $token")
    }

    private fun notifyPush(notification: NotificationView.NotificationViewModel) {
        val intentPush = Intent(NOTIFICATION_RECEIVED)
        // Receivers of NOTIFICATION_RECEIVED can check this action name; SHOW_PUSH is its only
        // value.
        intentPush.putExtra(NOTIFICATION_ACTION, NotificationAction.SHOW_PUSH.name)
        intentPush.putExtra(NOTIFICATION_TITLE, notification.title)
        intentPush.putExtra(NOTIFICATION_BODY, notification.body)
        intentPush.putExtra(NOTIFICATION_URL, notification.url)

        // A local broadcast keeps the intent within this app's process.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intentPush)
    }

    private fun sendRegistrationToServer(token: String) {
        val params = HashMap<String, String>()
        params["push_token"] = token
        UsersInteractor().saveData(params, object : OnServiceListener<Any>{
            override fun onSuccess(result: Any) {}

            override fun onFailure(e: Exception) {}
        })
        Log.i("FMS TOKEN", "TOKEN: $token")
    }

    companion object {
        const val NOTIFICATION_RECEIVED = "NOTIFICATION_RECEIVED"
        const val NOTIFICATION_ACTION = "NOTIFICATION_ACTION"
        private const val NOTIFICATION_TITLE = "NOTIFICATION_TITLE"
        private const val NOTIFICATION_BODY = "NOTIFICATION_BODY"
        private const val NOTIFICATION_URL = "NOTIFICATION_URL"

        private const val URL_KEY = "url"
        const val TITLE_KEY = "title"
        private const val BODY_KEY = "body"

        fun getNotificationURL(notificationData: Map<String, String>): String? {
            return notificationData[URL_KEY]
        }

        /**
         * Bundle counterpart of getNotificationURL; a null bundle gives null.
         */
        fun processData(notificationData: Bundle?): String? {
            return notificationData?.getString(URL_KEY)
        }

        /**
         * Maps the extras under the plain keys title, body and url onto the NOTIFICATION_* keys so
         * getNotification can read them; newIntent is changed in place and returned.
         */
        fun cloneNotificationIntent(intentPush: Intent, newIntent: Intent): Intent {
            val title = intentPush.getStringExtra(TITLE_KEY)
            val body = intentPush.getStringExtra(BODY_KEY)
            val url = intentPush.getStringExtra(URL_KEY)

            newIntent.putExtra(NOTIFICATION_TITLE, title)
            newIntent.putExtra(NOTIFICATION_BODY, body)
            newIntent.putExtra(NOTIFICATION_URL, url)

            return newIntent
        }

        fun getNotification(intent: Intent): NotificationView.NotificationViewModel? {
            val title = intent.getStringExtra(NOTIFICATION_TITLE)
            val body = intent.getStringExtra(NOTIFICATION_BODY)
            val url = intent.getStringExtra(NOTIFICATION_URL)

            // Both title and body must be non-blank, while url may be missing; for example, an
            // empty title filled in by onMessageReceived yields null here.
            return if(title.isNullOrBlank() || body.isNullOrBlank()) null
            else NotificationView.NotificationViewModel(title, body, url)
        }
    }
}
