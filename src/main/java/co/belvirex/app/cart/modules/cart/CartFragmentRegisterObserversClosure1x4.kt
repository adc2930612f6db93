/*
 * Forwards each cart subtotal string to the receiver, which must be a non-null CartFragment.
 */
package co.belvirex.app.cart.modules.cart

internal class CartFragmentRegisterObserversClosure1x4(private val receiver: Any?) : (String) -> Unit {

    override fun invoke(subtotal: String) {
        (receiver as CartFragment).cartSubtotalObserver(subtotal)
    }
}
