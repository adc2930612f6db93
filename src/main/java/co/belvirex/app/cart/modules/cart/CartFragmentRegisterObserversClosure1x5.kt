/*
 * Passes each compare-at total to the receiver's compare-at price observer; the receiver must be a
 * non-null CartFragment.
 */
package co.belvirex.app.cart.modules.cart

import java.math.BigDecimal

internal class CartFragmentRegisterObserversClosure1x5(private val receiver: Any?) : (BigDecimal) -> Unit {

    override fun invoke(compareAtTotal: BigDecimal) {
        (receiver as CartFragment).cartCompareAtPriceObserver(compareAtTotal)
    }

}
