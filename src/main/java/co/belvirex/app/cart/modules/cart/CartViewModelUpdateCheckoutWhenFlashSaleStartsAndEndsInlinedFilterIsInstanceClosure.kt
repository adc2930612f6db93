/*
 * Predicate that keeps only CartViewItem.Product entries and rejects any other value, null
 * included.
 */
package co.belvirex.app.cart.modules.cart

import co.belvirex.app.cart.utils.sealeds.CartViewItem

object CartViewModelUpdateCheckoutWhenFlashSaleStartsAndEndsInlinedFilterIsInstanceClosure : (Any?) -> Boolean {
    override fun invoke(model: Any?): Boolean = model is CartViewItem.Product
}
