package co.belvirex.commondomain.pokos

import com.belvirex.tracker.events.WishlistAddType
import com.belvirex.tracker.events.WishlistSource
import com.belvirex.tracker.events.WishlistUpdateSource
import com.shopify.buy3.Storefront

/** A variant to add to a wishlist the shopper picks. */
data class AddToWishlistParameter(
    val product: Storefront.Product,
    val variantRawId: String,
    val wishlistAddType: WishlistAddType,
    val cartToken: String?,
    val source: WishlistSource,
    val updateSource: WishlistUpdateSource,
    val updateToken: String?,
)

/** A variant to remove from the wishlists the shopper picks. */
data class RemoveFromWishlistParameter(
    val product: Storefront.Product,
    val variantRawId: String,
    val updateSource: WishlistUpdateSource,
    val updateToken: String?,
)
