/*
 * Hands each item count to the receiver, which must be a CartFragment.
 */
package co.belvirex.app.cart.modules.cart

internal class CartFragmentRegisterObserversClosure1x6(private val receiver: Any?) : (Int) -> Unit {

    override fun invoke(count: Int) {
        (receiver as CartFragment).onItemCountChange(count)
    }
}
