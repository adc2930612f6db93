/*
 * Builds cart lines from a custom block's items and merges added quantities into matching cart
 * lines. toCartItems fetches each variant through the injected data source and lets the
 * selling-plan use case set the plan. findInCart and addQuantity read and write the CartRepository
 * object directly, which is fixed here rather than injected.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSourceInterface
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.usecases.cart.SetSellingPlanOnCartItemUseCase
import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem
import co.belvirex.datamodel.helpers.RawIdHelper
import com.belvirex.tracker.events.CartUpdateSource
import com.belvirex.tracker.events.CartUpdateType
import javax.inject.Inject

/** Turns a custom block's items into cart items and finds them in the cart. */
class CustomBlockCartItemsHelper @Inject constructor(
    private val variantsDataSource: ShopifyVariantsDataSourceInterface,
    private val setSellingPlanOnCartItemUseCase: SetSellingPlanOnCartItemUseCase,
) {
    private val cartRepository: CartRepositoryInterface = CartRepository

    suspend fun toCartItems(items: List<CustomBlockCartItem>): List<CartItem> = items.map {
        // Variants are fetched one after another. If any lookup throws, such as
        // NoSuchElementException for a missing variant, the whole call fails and no list is
        // returned.
        val variant = variantsDataSource.findVariantById(RawIdHelper.toVariantId(it.variantRawId))
        setSellingPlanOnCartItemUseCase(CartItem(variant, it.quantity), it.sellingPlanId)
    }

    /**
     * A line matches only when both the variant and the selling plan agree, so the same variant
     * bought once and on subscription are separate lines.
     */
    fun findInCart(cartItem: CartItem): CartItem? =
        cartRepository.products.firstOrNull { it.variant.id == cartItem.variant.id && it.sellingPlanId == cartItem.sellingPlanId }

    fun addQuantity(cartItem: CartItem, cartUpdateSource: CartUpdateSource) {
        // An item that is not already in the cart is ignored, with no update and no analytics
        // event.
        val inCart = findInCart(cartItem) ?: return
        // Example: a line holding 2 plus an item of quantity 3 is set to 5. The logged event
        // carries the added item, so it reports quantity=3.
        cartRepository.setItemQuantity(inCart, inCart.quantity + cartItem.quantity)
        AnalyticsHelper.newInstance().logCartUpdated(cartItem, cartUpdateSource, CartUpdateType.quantity_added)
    }
}
