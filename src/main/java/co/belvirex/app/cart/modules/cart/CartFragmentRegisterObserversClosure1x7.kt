/*
 * Relays each loading flag to the receiver's progress observer; the receiver must be a
 * CartFragment.
 */
package co.belvirex.app.cart.modules.cart

internal class CartFragmentRegisterObserversClosure1x7(private val receiver: Any?) : (Boolean) -> Unit {

    override fun invoke(isLoading: Boolean) {
        (receiver as CartFragment).progressObserver(isLoading)
    }
}
