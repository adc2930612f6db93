package co.belvirex.app.utils.analytics

import android.util.Log
import co.belvirex.app.models.cart.CartItem
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartUpdateSource
import com.belvirex.tracker.events.CartUpdateType
import com.belvirex.tracker.events.CustomBlockInteractionType
import com.belvirex.tracker.events.CustomBlockLocation

interface AnalyticsInterface {
    fun logCustomBlockViewed(pageId: String, url: String?, id: Int?, customBlockLocation: CustomBlockLocation)
    fun logCustomBlockInteracted(
        pageId: String,
        url: String?,
        id: Int?,
        customBlockInteractionType: CustomBlockInteractionType,
        customBlockLocation: CustomBlockLocation,
    )
    fun logCartAdded(cartItem: CartItem, cartAddSource: CartAddSource)
    fun logCartUpdated(cartItem: CartItem, cartUpdateSource: CartUpdateSource, cartUpdateType: CartUpdateType)
}

/** Sends the app's events to the tracker, which records them in the log. */
class AnalyticsHelper : AnalyticsInterface {

    override fun logCustomBlockViewed(pageId: String, url: String?, id: Int?, customBlockLocation: CustomBlockLocation) =
        track("custom_block_viewed", "page_id" to pageId, "url" to url, "id" to id, "location" to customBlockLocation)

    override fun logCustomBlockInteracted(
        pageId: String,
        url: String?,
        id: Int?,
        customBlockInteractionType: CustomBlockInteractionType,
        customBlockLocation: CustomBlockLocation,
    ) = track(
        "custom_block_interacted",
        "page_id" to pageId, "url" to url, "id" to id, "type" to customBlockInteractionType, "location" to customBlockLocation
    )

    override fun logCartAdded(cartItem: CartItem, cartAddSource: CartAddSource) =
        track("cart_add", "variant_id" to cartItem.variant.id, "quantity" to cartItem.quantity, "source" to cartAddSource)

    override fun logCartUpdated(cartItem: CartItem, cartUpdateSource: CartUpdateSource, cartUpdateType: CartUpdateType) =
        track(
            "cart_update",
            "variant_id" to cartItem.variant.id, "quantity" to cartItem.quantity, "source" to cartUpdateSource, "type" to cartUpdateType
        )

    fun logMultiPageInteracted(title: String, position: Int, tabCount: Int, titles: List<String>) =
        track("multi_page_interacted", "title" to title, "position" to position, "count" to tabCount, "titles" to titles)

    private fun track(event: String, vararg properties: Pair<String, Any?>) {
        Log.i(TAG, "$event ${properties.filter { it.second != null }.joinToString(" ") { "${it.first}=${it.second}" }}")
    }

    companion object {
        const val TAG = "Analytics"

        @JvmStatic
        fun newInstance(): AnalyticsHelper = AnalyticsHelper()
    }
}
