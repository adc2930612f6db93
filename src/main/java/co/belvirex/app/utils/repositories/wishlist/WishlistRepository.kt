/*
 * Keeps the shopper's wishlists in memory as a map from list id to variant raw ids. Each backend
 * call replaces the map whole, so lookups such as isProductInAnyList never go to the network.
 * getWishlistCache must run after sign-in to fill the map. Signed out, the map becomes empty, and
 * add or remove throws IllegalStateException.
 */
package co.belvirex.app.utils.repositories.wishlist

import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.standin.StandInBackend
import com.belvirex.tracker.events.WishlistUpdateSource
import com.shopify.buy3.Storefront

/** A wishlist that holds a variant. */
data class WishlistItem(val listId: String, val variantRawId: String)

interface WishlistRepositoryInterface {
    val supportsMultiWishlist: Boolean
    val isWishlistEnabled: Boolean
    val allFavoriteVariantIds: List<String>
    suspend fun getWishlistCache()
    fun isProductInAnyList(variantRawId: String): Boolean
    fun getWishlistsForProduct(variantRawId: String): List<WishlistItem>
    suspend fun addVariantToWishlist(variantRawId: String, product: Storefront.Product, updateSource: WishlistUpdateSource, updateToken: String?)
    suspend fun removeVariantFromWishlist(
        listId: String,
        variantRawId: String,
        product: Storefront.Product,
        updateSource: WishlistUpdateSource,
        updateToken: String?,
    )
}

/** The signed-in shopper's wishlists from the wishlist service, cached after each call. */
object WishlistRepository : WishlistRepositoryInterface {
    private var lists: Map<String, List<String>> = emptyMap()

    /**
     * Read from the backend settings on each access; a missing key fails instead of defaulting to
     * false.
     */
    override val supportsMultiWishlist: Boolean get() = StandInBackend.wishlistSettings()["multiWishlist"].asBoolean
    override val isWishlistEnabled: Boolean get() = StandInBackend.wishlistSettings()["enabled"].asBoolean
    /**
     * Lists each variant once, even when it sits in several lists.
     */
    override val allFavoriteVariantIds: List<String> get() = lists.values.flatten().distinct()

    override suspend fun getWishlistCache() {
        lists = UserRepository.customer?.let { StandInBackend.wishlists(it.id) }.orEmpty()
    }

    override fun isProductInAnyList(variantRawId: String): Boolean = lists.values.any { variantRawId in it }

    /**
     * One WishlistItem for each list holding the variant; empty when no list holds it.
     */
    override fun getWishlistsForProduct(variantRawId: String): List<WishlistItem> =
        lists.filterValues { variantRawId in it }.keys.map { WishlistItem(it, variantRawId) }

    override suspend fun addVariantToWishlist(variantRawId: String, product: Storefront.Product, updateSource: WishlistUpdateSource, updateToken: String?) {
        // Always adds to the first list in the map, or to "favorites" when there is none; the
        // lists the backend returns replace the cache.
        lists = StandInBackend.wishlistAdd(customerId(), lists.keys.firstOrNull() ?: DEFAULT_LIST, variantRawId)
    }

    override suspend fun removeVariantFromWishlist(
        listId: String,
        variantRawId: String,
        product: Storefront.Product,
        updateSource: WishlistUpdateSource,
        updateToken: String?,
    ) {
        // The lists the backend returns replace the cache.
        lists = StandInBackend.wishlistRemove(customerId(), listId, variantRawId)
    }

    private fun customerId(): String = UserRepository.customer?.id ?: throw IllegalStateException("Wishlists need a signed-in customer")

    private const val DEFAULT_LIST = "favorites"
}
