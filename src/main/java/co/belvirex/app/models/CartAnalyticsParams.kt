package co.belvirex.app.models

import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartAddType
import com.belvirex.tracker.events.CartUpdateSource
import com.belvirex.tracker.events.CartUpdateType

/** What a cart change is logged with. */
data class CartAnalyticsParams(
    val cartAddSource: CartAddSource? = null,
    val cartAddType: CartAddType? = null,
    val cartUpdateSource: CartUpdateSource? = null,
    val cartUpdateType: CartUpdateType? = null,
    val cartId: String? = null,
    val cartToken: String? = null,
)
