/*
 * A notification panel built on ConstraintLayout that inflates its own layout, paints its
 * background and forwards taps to an optional listener. Every constructor runs the same setup:
 * inflate, set the background, and wire the close icon to onClose. Callers register a listener and
 * push a NotificationViewModel through updateData, which fills the title and body. The go button
 * is shown only for a valid URL, which it passes to onGoClickListener. The listener is read at tap
 * time, so setting it after construction still works.
 */
package ar.gob.fentatix.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import ar.gob.fentatix.R

class NotificationView : ConstraintLayout {

    /**
     * Null until setListener is called; taps before then do nothing because each click handler
     * uses a safe call.
     */
    private var listener: NotificationListener? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_notification_screen, this)
        background = ContextCompat.getDrawable(context, R.color.background_notification)
        findViewById<AppCompatImageView>(R.id.buttonNotificationClose)
            .setOnClickListener { listener?.onClose() }
    }

    /**
     * Same setup as the one-argument constructor, used when the view is built from XML attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_notification_screen, this)
        background = ContextCompat.getDrawable(context, R.color.background_notification)
        findViewById<AppCompatImageView>(R.id.buttonNotificationClose)
            .setOnClickListener { listener?.onClose() }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.view_notification_screen, this)
        background = ContextCompat.getDrawable(context, R.color.background_notification)
        findViewById<AppCompatImageView>(R.id.buttonNotificationClose)
            .setOnClickListener { listener?.onClose() }
    }

    /**
     * Checks only this view's own visibility flag, not whether its parents are shown.
     */
    fun isVisible(): Boolean = visibility == View.VISIBLE

    fun setListener(listener: NotificationListener) {
        this.listener = listener
    }

    /**
     * Safe to call repeatedly: each call replaces the go button's click handler, so a tap always
     * opens the most recent URL.
     */
    fun updateData(notificationViewModel: NotificationViewModel) {
        findViewById<AppCompatTextView>(R.id.textNotificationTitle).text =
            notificationViewModel.title

        findViewById<AppCompatTextView>(R.id.textNotificationInfo).text =
            notificationViewModel.body

        // The "go" button is only shown for a non-blank, valid URL
        val url = notificationViewModel.url
        // A blank url such as "  " stops at the first check, so isValidUrl never sees it; the
        // local url is captured as non-null for the click lambda.
        if (!url.isNullOrBlank() && URLUtil.isValidUrl(notificationViewModel.url)) {
            findViewById<AppCompatButton>(R.id.buttonNotificationGo)
                .setOnClickListener { listener?.onGoClickListener(url) }
            findViewById<AppCompatButton>(R.id.buttonNotificationGo).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatButton>(R.id.buttonNotificationGo).visibility = View.GONE
        }
    }

    interface NotificationListener {
        fun onClose()
        fun onGoClickListener(url: String)
    }

    /**
     * A null url hides the go button.
     */
    data class NotificationViewModel(
        val title: String,
        val body: String,
        val url: String?
    )
}
