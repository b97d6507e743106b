/*
 * Opens a URL in a Custom Tab from the given activity, with the toolbar tinted in the app's accent
 * color.
 */
package ar.gob.fentatix.utils

import android.app.Activity
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import ar.gob.fentatix.R

object BrowserManager {

    fun openInAppBrowser(context: Activity, url: String) {
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorAccent))
        val tabsIntent = builder.build()
        // The string goes to Uri.parse as given, with no check here.
        tabsIntent.launchUrl(context, Uri.parse(url))
    }
}
