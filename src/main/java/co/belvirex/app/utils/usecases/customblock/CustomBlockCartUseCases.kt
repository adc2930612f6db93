/*
 * Two cart use cases act on item lists that a custom block sends. Both map the list through
 * CustomBlockCartItemsHelper.toCartItems and look each item up with findInCart. Adding raises the
 * quantity of items it finds and passes the rest to AddItemsToCartUseCase. Removing lowers the
 * quantities it finds, skips items it cannot find, logs each change and then refreshes the
 * checkout.
 */
package co.belvirex.app.utils.usecases.customblock

import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.helpers.CustomBlockCartItemsHelper
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.usecases.cart.AddItemsToCartUseCase
import co.belvirex.commondomain.interfaces.AddToCartFromCustomBlockUseCaseInterface
import co.belvirex.commondomain.interfaces.RemoveCustomBlockCartItemsUseCaseInterface
import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartUpdateSource
import com.belvirex.tracker.events.CartUpdateType
import javax.inject.Inject

/** Adds what a custom block asks for; items already in the cart count as a quantity update. */
class AddToCartFromCustomBlockUseCase @Inject constructor(
    private val checkoutRepository: CheckoutRepositoryInterface,
    private val addItemsToCartUseCase: AddItemsToCartUseCase,
    private val customBlockCartItemsHelper: CustomBlockCartItemsHelper,
) : AddToCartFromCustomBlockUseCaseInterface {

    override suspend fun invoke(items: List<CustomBlockCartItem>, cartAddSource: CartAddSource, cartUpdateSource: CartUpdateSource) {
        val cartItems = customBlockCartItemsHelper.toCartItems(items)
        // Example: requesting A and B when only A is in the cart gives inCart = [A] and added =
        // [B].
        val (inCart, added) = cartItems.partition { customBlockCartItemsHelper.findInCart(it) != null }
        inCart.forEach { customBlockCartItemsHelper.addQuantity(it, cartUpdateSource) }
        // updateCheckout is called directly only when added is empty; otherwise
        // AddItemsToCartUseCase is the last call.
        if (added.isNotEmpty()) addItemsToCartUseCase(added, cartAddSource) else checkoutRepository.updateCheckout()
    }
}

/** Takes the quantities a custom block asks for out of the cart. */
class RemoveCustomBlockCartItemsUseCase @Inject constructor(
    private val cartRepository: CartRepositoryInterface,
    private val customBlockCartItemsHelper: CustomBlockCartItemsHelper,
    private val analyticsHelper: AnalyticsInterface,
    private val checkoutRepository: CheckoutRepositoryInterface,
) : RemoveCustomBlockCartItemsUseCaseInterface {

    override suspend fun invoke(items: List<CustomBlockCartItem>, source: CartUpdateSource) {
        customBlockCartItemsHelper.toCartItems(items).forEach { item ->
            val inCart = customBlockCartItemsHelper.findInCart(item) ?: return@forEach
            // Example: with 3 in the cart, removing 5 gives 0 and removing 1 gives 2.
            val quantity = (inCart.quantity - item.quantity).coerceAtLeast(0)
            cartRepository.setItemQuantity(inCart, quantity)
            // The logged copy carries the amount removed, 3 - 2 = 1 in the second case. The type
            // becomes product_removed once the line reaches zero.
            analyticsHelper.logCartUpdated(
                inCart.copy(quantity = inCart.quantity - quantity),
                source,
                if (quantity > 0) CartUpdateType.quantity_removed else CartUpdateType.product_removed
            )
        }
        // Runs once after the loop, even when no item was found.
        checkoutRepository.updateCheckout()
    }
}
