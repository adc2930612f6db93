/*
 * Launches MainActivity from intent extras and then idles the main looper and forces layout, so
 * views and posted work are in place before assertions. The view lookups all walk the decor view
 * with findAll, and webView and bridge expect exactly one WebView.
 */
package co.belvirex.webbridgepages

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import co.belvirex.app.MainActivity
import co.belvirex.app.utils.dialogs.gatedlogin.GatedLoginRepository
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts MainActivity as the app does and reaches what its page shows. */
object WebBridgeTestSupport {

    /** The repositories are app-wide objects: each test starts from a signed-out shopper with an empty cart. */
    fun resetShopper(): Unit = runBlocking {
        // runBlocking holds the caller until every step below has returned.
        UserRepository.customer = null
        GatedLoginRepository.clearPendingItems()
        CartRepository.products.forEach { CartRepository.removeItem(it) }
        CheckoutRepository.clear()
        CheckoutRepository.updateCheckout()
    }

    fun start(vararg extras: Pair<String, Any>): ActivityController<MainActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        // Int values keep their type; any other value, such as a JSON payload, is stored as its
        // string.
        extras.forEach { (name, value) -> if (value is Int) intent.putExtra(name, value) else intent.putExtra(name, value.toString()) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { settle(it.get()) }
    }

    /**
     * Four rounds, since work run in one round can post more work or change layout for the next;
     * OR-ing EXACTLY into the current size builds an exact measure spec.
     */
    fun settle(activity: MainActivity) = repeat(4) {
        shadowOf(Looper.getMainLooper()).idle()
        activity.window.decorView.run { measure(width or EXACTLY, height or EXACTLY); layout(left, top, right, bottom) }
    }

    /**
     * single() throws when there is no WebView or more than one.
     */
    fun MainActivity.webView(): WebView = findAll(window.decorView).filterIsInstance<WebView>().single()

    /**
     * Null when nothing, or something other than a WebBridge, is registered under BRIDGE_NAME.
     */
    fun MainActivity.bridge(): CustomBlockWebViewCache.WebBridge? =
        shadowOf(webView()).getJavascriptInterface(CustomBlockWebViewCache.BRIDGE_NAME) as? CustomBlockWebViewCache.WebBridge

    /** Sends a message as the page's script would and lets the app act on it. */
    fun MainActivity.post(message: String) {
        bridge()!!.postMessage(message)
        settle(this)
    }

    /** What [block] lets reach the main thread's uncaught exception handler: a crash on a device. */
    fun crashesDuring(block: () -> Unit): List<Throwable> {
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        // The previous handler is restored even if block throws.
        try { block() } finally { thread.uncaughtExceptionHandler = handler }
        return crashes
    }

    /**
     * isShown is false when the view or any ancestor is hidden, so hidden text is left out.
     */
    fun MainActivity.texts(): List<String> =
        findAll(window.decorView).filterIsInstance<android.widget.TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * Pre-order walk: the view itself first, then each child's subtree in child order.
     */
    fun findAll(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { findAll(group.getChildAt(it)) } } ?: emptyList())

    private const val EXACTLY = android.view.View.MeasureSpec.EXACTLY
}
