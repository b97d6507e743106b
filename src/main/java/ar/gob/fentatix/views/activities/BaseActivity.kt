package ar.gob.fentatix.views.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import ar.gob.fentatix.R
import ar.gob.fentatix.network.ServiceManager
import ar.gob.fentatix.services.push.MessageReceiverService
import ar.gob.fentatix.utils.BrowserManager
import ar.gob.fentatix.widgets.NotificationView

import com.google.android.material.snackbar.Snackbar

/**
 * Base of the app's activities: toolbar, fragment container, loaders and messages. BaseFragment
 * delegates its BaseContract.View methods here.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Data shared by the fragments of one activity, such as the registration steps.
     */
    val sessionData = Bundle()

    /**
     * Mode read from savedInstanceState in onCreate; MODE_NAVBAR_ONLY shows the toolbar with a back button.
     */
    protected var activityMode = MODE_DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a first launch savedInstanceState is null, so the mode is MODE_DEFAULT; only a
        // restored state carrying ARG_ACTIVITY_MODE changes it.
        activityMode = savedInstanceState?.getInt(ARG_ACTIVITY_MODE, MODE_DEFAULT) ?: MODE_DEFAULT
        setContentView(getContentLayout())

        // setContentView must come first, or the toolbar lookup finds nothing.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The up arrow is handled in onSupportNavigateUp, which treats it as back.
        supportActionBar?.setDisplayHomeAsUpEnabled(activityMode == MODE_NAVBAR_ONLY)

        // A notification tapped in the system tray reaches the app with the notification extras.
        MessageReceiverService.getNotification(intent)?.let { showNotification(it) }
    }

    /**
     * Pushes received while the activity is on screen are shown on it.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            MessageReceiverService.getNotification(intent)?.let { showNotification(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered only while the activity is resumed, so pushes that arrive
        // while it is paused are not shown here. Every register needs the matching unregister in
        // onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                IntentFilter(MessageReceiverService.NOTIFICATION_RECEIVED))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver)
    }

    private fun showNotification(notification: NotificationView.NotificationViewModel) {
        val root = findViewById<ViewGroup>(R.id.coordinatorLayout)
        // An existing notification view is reused, so a new push replaces the shown one instead of
        // stacking.
        val view = root.findViewById(R.id.notificationView) ?: NotificationView(this).also {
            it.id = R.id.notificationView
            it.setListener(object : NotificationView.NotificationListener {
                override fun onClose() {
                    // The view is hidden, not removed, so the next push reuses it.
                    it.visibility = View.GONE
                }

                override fun onGoClickListener(url: String) {
                    BrowserManager.openInAppBrowser(this@BaseActivity, url)
                }
            })
            root.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        view.updateData(notification)
        view.visibility = View.VISIBLE
    }

    /**
     * The activity layout; it must hold toolbar, container and coordinatorLayout.
     */
    protected open fun getContentLayout(): Int = R.layout.activity_base

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Puts the screen's fragment in the main container.
     */
    fun setUpView(fragment: Fragment) {
        replaceFragment(fragment)
    }

    /**
     * Replaces the content without a back stack entry.
     */
    fun replaceFragment(fragment: Fragment) {
        replaceFragment(R.id.container, fragment, false, null)
    }

    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, animations: Animations?) {
        replaceFragment(R.id.container, fragment, addToBackStack, animations)
    }

    fun replaceFragment(containerViewId: Int, fragment: Fragment, addToBackStack: Boolean, animations: Animations?) {
        val transaction = supportFragmentManager.beginTransaction()
        // Animations must be set before replace to apply to it.
        animations?.let { transaction.setCustomAnimations(it.enter, it.exit, it.popEnter, it.popExit) }
        transaction.replace(containerViewId, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        // commit throws IllegalStateException once the state has been saved.
        transaction.commit()
    }

    /**
     * Loader that covers the screen.
     */
    fun showLoaderView() {
        showLoader(R.layout.view_loader)
    }

    /**
     * Loader that only shows progress, without covering the screen.
     */
    fun showSimpleLoaderView() {
        showLoader(R.layout.view_loader_circular)
    }

    private fun showLoader(layout: Int) {
        val root = findViewById<ViewGroup>(R.id.coordinatorLayout)
        // Both loader layouts must give their root the id loaderView. A second call keeps the
        // loader already shown, even if it is of the other kind.
        if (root.findViewById<View>(R.id.loaderView) == null) {
            LayoutInflater.from(this).inflate(layout, root, true)
        }
    }

    fun hideLoaderView() {
        val root = findViewById<ViewGroup>(R.id.coordinatorLayout)
        // This removes one loader and does nothing when none is shown.
        root.findViewById<View>(R.id.loaderView)?.let { root.removeView(it) }
    }

    /**
     * The message bar shown last. The library holds a bar that waits behind another one only
     * weakly, so without this it could be collected and never appear.
     */
    private var lastMessageBar: Snackbar? = null

    fun showMessage(message: String?) {
        showMessage(message, null, null, null)
    }

    fun showMessage(message: String?, actionTitle: String?, callback: Snackbar.Callback?, click: View.OnClickListener?) {
        // The generic error marker is replaced by the localised message; a null message shows
        // empty text.
        val text = if (ServiceManager.GENERIC_SERVICE_ERROR == message) getString(R.string.server_error) else message ?: ""
        val snackbar = Snackbar.make(findViewById<View>(R.id.coordinatorLayout), text, Snackbar.LENGTH_LONG)
        if (actionTitle != null) snackbar.setAction(actionTitle, click)
        if (callback != null) snackbar.addCallback(callback)
        lastMessageBar = snackbar
        snackbar.show()
    }

    /**
     * Requests started by the activity itself (such as the MercadoPago checkout) are handed to its
     * fragments, which read the result; a fragment's own requests already reach it by their code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A fragment's own requests carry its index in the upper 16 bits and already reach it.
        // Forwarding only codes with those bits at zero avoids a second delivery. Every fragment
        // gets the result, so codes must differ between fragments.
        if (requestCode shr 16 == 0) {
            supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This follows the same rule as onActivityResult, for permission requests made by the
        // activity.
        if (requestCode shr 16 == 0) {
            supportFragmentManager.fragments.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
        }
    }

    /**
     * Animations of a fragment transaction.
     */
    class Animations(val enter: Int, val exit: Int, val popEnter: Int, val popExit: Int) {
        companion object {
            /**
             * The pop animations run the slide the other way for back navigation.
             */
            val slideRightToLeft = Animations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    companion object {
        const val ARG_ACTIVITY_MODE = "arg_activity_mode"
        const val MODE_DEFAULT = 0
        const val MODE_NAVBAR_ONLY = 1
    }
}
