/*
 * Publishes the combined loading state whenever the checkout loading state changes, ORed with the
 * cart loading flag. A null cart value counts as not loading.
 */
package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.MediatorLiveData
import co.belvirex.app.utils.sealeds.CheckoutLoadingState

internal class CartViewModelLoadingLiveDataClosure1x2(
    private val data: MediatorLiveData<Boolean>,
    private val cartViewModel: CartViewModel
) : (CheckoutLoadingState?) -> Unit {

    override fun invoke(checkoutLoadingState: CheckoutLoadingState?) {
        data.postValue(cartViewModel.isCheckoutLoading(checkoutLoadingState) || cartViewModel.cartLoadingLiveData.value == true)
    }

}
