/*
 * Passes the page titles a WebView reports on to the screen's TitleListener.
 */
package co.belvirex.commonui.helpers

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebView
import co.belvirex.commondomain.interfaces.WebChromeClientListener
import co.belvirex.commonui.listeners.TitleListener

/** Hands the titles a page sets to the screen. */
class WebChromeClientHelper(
    private val packageId: String,
    private val activity: Activity,
    private val titleListener: TitleListener,
) : WebChromeClient(), WebChromeClientListener {

    /**
     * Called by WebView when the page's title changes.
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
        // Blank or null titles are skipped, as are titles that arrive while the activity is
        // finishing, so a closing screen's title is left as it is.
        if (!title.isNullOrBlank() && !activity.isFinishing) {
            titleListener.onSetTitle(title)
        }
    }
}
