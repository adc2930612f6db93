/*
 * Forwards each gift card message, null included, to the receiver, which must be a CartFragment.
 */
package co.belvirex.app.cart.modules.cart

internal class CartFragmentRegisterObserversClosure1x9(private val receiver: Any?) : (String?) -> Unit {

    override fun invoke(giftCardMessage: String?) {
        (receiver as CartFragment).giftCardMessageObserver(giftCardMessage)
    }

}
