/*
 * Returns the time from now until a product's next flash sale boundary. It returns null when the
 * product has no flash sale or its sale has already ended.
 */
package co.belvirex.app.cart.modules.cart

import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.utils.extensions.shopify.getFlashSaleData

internal class CartViewModelUpdateCheckoutWhenFlashSaleStartsAndEndsNextFlashSaleUpdateClosure(private val now: Long) : (CartViewItem.Product) -> Long? {

    override fun invoke(cartViewItem: CartViewItem.Product): Long? {
        val flashSale = cartViewItem.cartItem.product.getFlashSaleData()
        return if (flashSale != null) {
            val end = flashSale.endTime.time
            val start = flashSale.startTime.time

            // For example, with now 1000, start 1500 and end 3000, the result is 500. With now
            // 2000 it is 1000, and with now 3000 it is null.
            when {
                now < start -> start - now
                now < end -> end - now
                else -> null
            }
        } else {
            null
        }
    }
}
