package co.belvirex.app.cart.modules.cart

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits until the next flash sale start or end, then refreshes the checkout.
 */
internal class CartViewModelUpdateCheckoutWhenFlashSaleStartsAndEndsClosure1x1(
    private val nextFlashSaleUpdate: Long,
    private val cartViewModel: CartViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The wait is in milliseconds; cancelling the scope meanwhile skips the checkout refresh.
        delay(nextFlashSaleUpdate)
        cartViewModel.updateCheckout()
    }
}
