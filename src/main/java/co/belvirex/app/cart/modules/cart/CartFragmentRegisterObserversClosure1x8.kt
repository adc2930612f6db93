/*
 * Passes each list of discount codes to the receiver, which must be a non-null CartFragment.
 */
package co.belvirex.app.cart.modules.cart

internal class CartFragmentRegisterObserversClosure1x8(private val receiver: Any?) : (List<String>) -> Unit {

    override fun invoke(codeList: List<String>) {
        (receiver as CartFragment).discountCodesObserver(codeList)
    }
}
