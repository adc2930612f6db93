package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.models.app.ObjectResult
import co.belvirex.app.models.cart.OrderProtectionQuote
import co.belvirex.app.utils.sealeds.CheckoutLoadingState
import kotlinx.coroutines.CoroutineScope

// The observers and coroutine blocks that CartViewModel hands to its live data and scope.

internal class CartViewModelSamAndroidxLifecycleObserverClosure0<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = function(value)
}

// The checkout changes whenever the item count changes...
internal class CartViewModelCheckoutChangeListenerClosure1x1(private val data: MediatorLiveData<Any?>) : (Int) -> Unit {
    override fun invoke(itemsCount: Int) {
        data.value = itemsCount
    }
}

// ...or the checkout loads
internal class CartViewModelCheckoutChangeListenerClosure1x2(private val data: MediatorLiveData<Any?>) : (CheckoutLoadingState) -> Unit {
    override fun invoke(checkoutLoadingState: CheckoutLoadingState) {
        data.value = checkoutLoadingState
    }
}

// Without Shopify as the cart's source of truth only the cart's own loading shows
internal class CartViewModelLoadingLiveDataClosure1x3(private val data: MediatorLiveData<Boolean>) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        data.postValue(isLoading)
    }
}

// Gets a quote (the one given, or a new one) and adds Route's protection for it to the cart
internal class CartViewModelGetRouteProtectionQuoteClosure(
    private val quoteResult: ObjectResult<OrderProtectionQuote>?,
    private val cartViewModel: CartViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (val result = quoteResult ?: cartViewModel.fetchOrderProtectionQuoteUseCase.invoke()) {
            is ObjectResult.Success -> cartViewModel.getRouteAsProduct(result.data)
            is ObjectResult.Failure -> cartViewModel.routeProtectionQuoteLiveDataFailure.postValue(result.exception)
        }
        cartViewModel.cartLoadingLiveData.postValue(false)
    }
}

// Takes Route's protection out of the cart
internal class CartViewModelRemoveRouteProtectionItemClosure(
    private val routeItem: CartViewItem.RouteItem?,
    private val cartViewModel: CartViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        routeItem?.let { cartViewModel.orderProtectionUseCases.deleteFromProducts(it.item) }
        cartViewModel.cartLoadingLiveData.postValue(false)
    }
}
