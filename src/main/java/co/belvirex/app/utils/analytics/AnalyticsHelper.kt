/*
 * Turns each app event into one info-level log line under the Analytics tag. The interface methods
 * gather their values, often summing cart quantities or reading a cart token, and pass the event
 * name with key-value pairs to track. track drops the pairs whose value is null and writes the
 * rest as key=value after the event name. No event is queued or sent elsewhere in this code.
 * AnalyticsModule hands out a new helper per injection, and some callers build one directly with
 * newInstance.
 */
package co.belvirex.app.utils.analytics

import android.util.Log
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutType
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartUpdateSource
import com.belvirex.tracker.events.CartUpdateType
import com.belvirex.tracker.events.CartViewSource
import com.belvirex.tracker.events.CustomBlockInteractionType
import com.belvirex.tracker.events.CustomBlockLocation
import com.belvirex.tracker.events.StaticPosition

/**
 * The default null values for the optional positions are declared here, and the overriding methods
 * in AnalyticsHelper take them from this interface.
 */
interface AnalyticsInterface {
    fun logCustomBlockViewed(
        customBlockId: String,
        sourceUrl: String?,
        position: Int?,
        location: CustomBlockLocation,
        staticPosition: StaticPosition? = null,
    )
    fun logCustomBlockInteracted(
        pageId: String,
        url: String?,
        id: Int?,
        customBlockInteractionType: CustomBlockInteractionType,
        customBlockLocation: CustomBlockLocation,
        position: StaticPosition? = null,
    )
    fun logCartOpened(products: List<CartItem>, checkout: Checkout?, cartViewSource: CartViewSource, cartViewSourceId: String?, cartViewSourceTitle: String?)
    fun logCartClosed(cartRepository: CartRepositoryInterface)
    fun logCheckoutCreated(cartRepository: CartRepositoryInterface, checkoutRepository: CheckoutRepositoryInterface)
    fun logCheckoutCreatedV2(checkout: Checkout, checkoutType: CheckoutType)
    fun logCartAdded(cartItem: CartItem, cartAddSource: CartAddSource)
    fun logCartUpdated(cartItem: CartItem, cartUpdateSource: CartUpdateSource, cartUpdateType: CartUpdateType)
}

/** Sends the app's events to the tracker, which records them in the log. */
class AnalyticsHelper : AnalyticsInterface {

    /**
     * Parameters are renamed in the log: customBlockId goes out as page_id, position as id and
     * staticPosition as position. These are the same keys logCustomBlockInteracted uses.
     */
    override fun logCustomBlockViewed(
        customBlockId: String,
        sourceUrl: String?,
        position: Int?,
        location: CustomBlockLocation,
        staticPosition: StaticPosition?,
    ) = track(
        "custom_block_viewed",
        "page_id" to customBlockId, "url" to sourceUrl, "id" to position, "location" to location, "position" to staticPosition
    )

    override fun logCustomBlockInteracted(
        pageId: String,
        url: String?,
        id: Int?,
        customBlockInteractionType: CustomBlockInteractionType,
        customBlockLocation: CustomBlockLocation,
        position: StaticPosition?,
    ) = track(
        "custom_block_interacted",
        "page_id" to pageId, "url" to url, "id" to id, "type" to customBlockInteractionType, "location" to customBlockLocation,
        "position" to position
    )

    /**
     * items is the total of all quantities, not the number of lines: lines with quantities 1 and 3
     * give items=4. With no checkout, the cart_token value is null, so that pair is left out of
     * the line.
     */
    override fun logCartOpened(
        products: List<CartItem>,
        checkout: Checkout?,
        cartViewSource: CartViewSource,
        cartViewSourceId: String?,
        cartViewSourceTitle: String?,
    ) = track(
        "cart_opened",
        "items" to products.sumOf { it.quantity }, "cart_token" to checkout?.cartRawId, "source" to cartViewSource,
        "source_id" to cartViewSourceId, "source_title" to cartViewSourceTitle
    )

    override fun logCartClosed(cartRepository: CartRepositoryInterface) =
        track("cart_closed", "items" to cartRepository.products.sumOf { it.quantity })

    /**
     * The token comes from whatever checkout the repository holds at call time. If it holds none,
     * cart_token is omitted.
     */
    override fun logCheckoutCreated(cartRepository: CartRepositoryInterface, checkoutRepository: CheckoutRepositoryInterface) =
        track("checkout_created", "items" to cartRepository.products.sumOf { it.quantity }, "cart_token" to checkoutRepository.getCheckout()?.cartRawId)

    /**
     * Sent under the name checkout_started, not checkout_created, with the checkout's total and
     * type.
     */
    override fun logCheckoutCreatedV2(checkout: Checkout, checkoutType: CheckoutType) =
        track("checkout_started", "cart_token" to checkout.cartRawId, "total" to checkout.total, "type" to checkoutType)

    /**
     * quantity is the amount on the passed item: an add of 2 logs quantity=2 whatever the cart
     * already held.
     */
    override fun logCartAdded(cartItem: CartItem, cartAddSource: CartAddSource) =
        track("cart_add", "variant_id" to cartItem.variant.id, "quantity" to cartItem.quantity, "source" to cartAddSource)

    override fun logCartUpdated(cartItem: CartItem, cartUpdateSource: CartUpdateSource, cartUpdateType: CartUpdateType) =
        track(
            "cart_update",
            "variant_id" to cartItem.variant.id, "quantity" to cartItem.quantity, "source" to cartUpdateSource, "type" to cartUpdateType
        )

    /**
     * This method is not part of AnalyticsInterface, so only callers holding an AnalyticsHelper
     * can reach it. titles prints as a list, for example titles=[Home, Sale].
     */
    fun logMultiPageInteracted(title: String, position: Int, tabCount: Int, titles: List<String>) =
        track("multi_page_interacted", "title" to title, "position" to position, "count" to tabCount, "titles" to titles)

    private fun track(event: String, vararg properties: Pair<String, Any?>) {
        // Example: track("cart_add", "variant_id" to "v1", "quantity" to 2, "source" to null) logs
        // "cart_add variant_id=v1 quantity=2". Values print through toString, so enums show their
        // string form.
        Log.i(TAG, "$event ${properties.filter { it.second != null }.joinToString(" ") { "${it.first}=${it.second}" }}")
    }

    companion object {
        const val TAG = "Analytics"

        @JvmStatic
        fun newInstance(): AnalyticsHelper = AnalyticsHelper()
    }
}
