/*
 * Publishes the combined loading state whenever cart loading changes. It is true if either the
 * cart or the checkout is loading.
 */
package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.MediatorLiveData

internal class CartViewModelLoadingLiveDataClosure1x1(
    private val data: MediatorLiveData<Boolean>,
    private val cartViewModel: CartViewModel,
) : (Boolean) -> Unit {

    override fun invoke(isLoading: Boolean) {
        data.postValue(isLoading || cartViewModel.isCheckoutLoading())
    }

}
