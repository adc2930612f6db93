/*
 * Keeps one WebView and one WebBridge per page id and reuses them across screens. bind takes the
 * cached view out of any earlier parent and adds it to the new container. It then reapplies
 * settings, clients and the bridge, and loads the URL only when it differs from the current one,
 * so a page that returns to view keeps its state. Each bind also points the cached bridge at the
 * newest params and listeners, so page messages reach the screen that bound last. clear cancels
 * the scope, destroys every cached view and empties both maps.
 */
package co.belvirex.commonui.helpers

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import co.belvirex.commondomain.enums.ToastType
import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem
import co.belvirex.commonui.listeners.CustomBlockListeners
import co.belvirex.commonui.listeners.CustomBlockWebViewCacheInterface
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Keeps one WebView per custom block page and binds it into the screen that shows the page.
 * With the web bridge on, the page talks to the app through `window.BelvirexBridge`:
 * `postMessage(json)` with an "action" and its fields, and `getVariables()` for the page variables.
 */
class CustomBlockWebViewCache(private val domainAllowlist: Set<String>) : CustomBlockWebViewCacheInterface {

    private val webViews = mutableMapOf<String, WebView>()
    // A page keeps the bridge it was loaded with until it loads again: one bridge per page, handed to each new screen
    private val bridges = mutableMapOf<String, WebBridge>()
    /**
     * The suspending listener calls for the cart note and cart attributes run here on the main
     * thread. SupervisorJob keeps one failing launch from cancelling the rest.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @SuppressLint("SetJavaScriptEnabled")
    fun bind(
        customBlockView: ViewGroup,
        pageId: String,
        sourceUrl: String,
        params: StateFlow<Map<String, Any?>>,
        listener: CustomBlockListeners,
        useMaxDeviceHeight: Boolean,
        disableScroll: Boolean,
        withWebBridge: Boolean,
        showReloadingScreen: Boolean,
    ): WebView {
        // A view is created with the context of the first container that binds the page, and later
        // binds reuse it.
        val webView = webViews.getOrPut(pageId) { WebView(customBlockView.context) }
        // These are reassigned on every bind, so an earlier screen's params and listeners stop
        // receiving messages.
        val bridge = bridges.getOrPut(pageId) { WebBridge(pageId, params, listener) }.also { it.params = params; it.listeners = listener }
        (webView.parent as? ViewGroup)?.removeView(webView)
        val height = if (useMaxDeviceHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        customBlockView.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.isVerticalScrollBarEnabled = !disableScroll
        webView.overScrollMode = if (disableScroll) View.OVER_SCROLL_NEVER else View.OVER_SCROLL_IF_CONTENT_SCROLLS
        // A listener that is not a WebChromeClient sets null, which clears a client set by an
        // earlier bind.
        webView.webChromeClient = listener.webChromeClientListener as? android.webkit.WebChromeClient
        webView.webViewClient = AllowlistWebViewClient(bridge)
        // Removing the interface first means that a bind without the web bridge drops one added by
        // an earlier bind of the same page.
        webView.removeJavascriptInterface(BRIDGE_NAME)
        if (withWebBridge) {
            webView.addJavascriptInterface(bridge, BRIDGE_NAME)
        }
        // With the same URL and no reloading screen, the page is left as it is; with the same URL
        // and showReloadingScreen, it reloads.
        if (webView.url != sourceUrl) {
            webView.loadUrl(sourceUrl)
        } else if (showReloadingScreen) {
            webView.reload()
        }
        // The bridge trusts the requested URL at once; onPageStarted later replaces it with each
        // page actually loaded.
        bridge.pageUrl = sourceUrl
        return webView
    }

    override fun clear() {
        scope.cancel()
        webViews.values.forEach { webView ->
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        webViews.clear()
        bridges.clear()
    }

    /**
     * Example with the allowlist {shop.com}: shop.com and a.shop.com pass, but myshop.com fails
     * because a suffix match needs the dot. A URI without a host fails.
     */
    private fun isAllowed(uri: Uri): Boolean =
        uri.host?.let { host -> domainAllowlist.any { host == it || host.endsWith(".$it") } } ?: false

    /** Only https pages of the store's domains may use the bridge. */
    private fun isTrusted(url: String?): Boolean = url?.let { Uri.parse(it) }?.let { it.scheme == "https" && isAllowed(it) } ?: false

    /** Pages of the store's domains stay in the block; other links open outside the app. */
    private inner class AllowlistWebViewClient(private val bridge: WebBridge) : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // Runs as each page starts loading, so the bridge's checks follow navigation inside
            // the view.
            bridge.pageUrl = url
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Allowlisted hosts load in place whatever their scheme; only isTrusted also requires
            // https.
            if (isAllowed(request.url)) return false
            view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return true
        }
    }

    inner class WebBridge(
        private val pageId: String,
        internal var params: StateFlow<Map<String, Any?>>,
        internal var listeners: CustomBlockListeners,
    ) {
        /**
         * JavascriptInterface methods run on a WebView thread, so messages are posted through this
         * handler to reach the listeners on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        /** The page the WebView shows: set on the main thread, read on the bridge's own. */
        @Volatile
        internal var pageUrl: String? = null

        /**
         * An untrusted page gets an empty object; params are serialized with Gson on each call.
         */
        @JavascriptInterface
        fun getVariables(): String = if (isTrusted(pageUrl)) Gson().toJson(params.value) else "{}"

        @JavascriptInterface
        fun postMessage(json: String) {
            // The URL is checked when the message arrives, not when it is handled.
            if (!isTrusted(pageUrl)) return
            // A message the page got wrong (not JSON, or fields of other types) is dropped
            val message = runCatching { Gson().fromJson(json, JsonObject::class.java) }.getOrNull() ?: return
            // runCatching drops a message whose fields have the wrong JSON type, since Gson's
            // getters then throw.
            mainHandler.post { runCatching { handle(message) } }
        }

        private fun handle(message: JsonObject) {
            val listener = listeners.customBlockActionListener
            val blockId = message.string("blockId") ?: pageId
            // Unknown actions do nothing. For toast, a type such as warning matches WARNING. A
            // missing loading flag means false, and a missing multiplier means 1.
            when (message.string("action")) {
                "loading" -> listener.onLoading(blockId, message.get("loading")?.asBoolean ?: false)
                "multiplier" -> listener.onMultiplier(blockId, message.get("multiplier")?.asFloat ?: 1f)
                "openProduct" -> message.string("productId")?.let {
                    // Nothing happens without productId. variantId may be null, and newActivity
                    // defaults to false.
                    listener.onProductOpen(blockId, it, message.string("variantId"), message.get("newActivity")?.asBoolean ?: false)
                }
                "addToCart" -> listener.onAddCartItems(blockId, message.cartItems())
                "removeFromCart" -> listener.onRemoveCartItems(blockId, message.cartItems())
                "toast" -> listener.onToast(
                    blockId,
                    message.string("message").orEmpty(),
                    ToastType.values().firstOrNull { it.name.equals(message.string("type"), ignoreCase = true) } ?: ToastType.INFO
                )
                "openCollection" -> message.string("collectionId")?.let { listener.onCollectionOpen(blockId, it) }
                "applyDiscount" -> message.string("code")?.let { listener.onApplyDiscount(blockId, it) }
                "removeDiscounts" -> listener.onRemoveDiscounts(blockId)
                "scroll" -> listener.onScroll(blockId, message.string("to") == "bottom")
                "updateCartNote" -> message.string("note").orEmpty().let { note -> scope.launch { listener.onUpdateCartNote(blockId, note) } }
                "updateCartAttributes" -> message.getAsJsonArray("attributes")
                    ?.map { it.asJsonObject.let { a -> a.string("key").orEmpty() to a.string("value").orEmpty() } }.orEmpty()
                    .let { attributes -> scope.launch { listener.onUpdateCartAttributes(blockId, attributes) } }
            }
        }

        /**
         * A JSON null counts as absent, and a number comes back as its text.
         */
        private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

        private fun JsonObject.cartItems(): List<CustomBlockCartItem> =
            getAsJsonArray("items")?.mapNotNull { element ->
                val item = element.asJsonObject
                // Example: [{variantId: 1}, {quantity: 2}] yields one item, variant 1 with
                // quantity 1; the entry without variantId is dropped.
                item.string("variantId")?.let { CustomBlockCartItem(it, item.get("quantity")?.asInt ?: 1, item.string("sellingPlanId")) }
            }.orEmpty()
    }

    companion object {
        /**
         * The global name that pages call; renaming it breaks every page that uses the bridge.
         */
        const val BRIDGE_NAME = "BelvirexBridge"
    }
}
