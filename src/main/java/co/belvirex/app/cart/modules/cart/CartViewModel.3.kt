package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.app.cart.data.remote.repository.OrderProtectionRepositoryInterface
import co.belvirex.app.cart.domain.usecases.OrderProtectionUseCasesInterface
import co.belvirex.app.cart.modules.cartcustomblocks.CartCustomBlocksCacheInterface
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.models.app.ObjectResult
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.cart.OrderProtectionQuote
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.extensions.shopify.getImageUrl
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.app.utils.sealeds.CheckoutLoadingState
import co.belvirex.commondomain.enums.payment.PaymentType
import co.belvirex.commondomain.utils.SingleLiveEvent
import co.belvirex.multiplatform.models.components.specifications.ColorsV1
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface
import co.belvirex.utilities.extensions.kotlin.addAsFirst
import java.util.Calendar
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class CartViewModel(
    private val cartRepository: CartRepositoryInterface,
    internal val checkoutRepository: CheckoutRepositoryInterface,
    private val analyticsHelper: AnalyticsInterface,
    private val storeLocatorRepository: StoreLocatorRepositoryInterface,
    private val orderProtectionRepository: OrderProtectionRepositoryInterface,
    private val orderProtectionUseCases: OrderProtectionUseCasesInterface,
    private val cartCustomBlocksCache: CartCustomBlocksCacheInterface,
    private val themesRepository: ThemesRepositoryInterface
) : ViewModel() {

    private var routeProtectionQuoteLiveDataFailure = SingleLiveEvent<Exception>()
    private val showShippingOptionsLiveEvent = SingleLiveEvent<Unit>()
    private val showQueueDialogInfoLiveData = SingleLiveEvent<Pair<Boolean, List<String>>>()
    private val checkoutLoadingStateLiveData: LiveData<CheckoutLoadingState> = MutableLiveData()
    internal var toggleItemLiveData = MutableLiveData<CartViewItem.OrderProtectionToggle>()
    private val productsLiveData = MediatorLiveData<List<CartViewItem>>()
    val countdownTimerJob: CompletableJob by lazy { Job() }
    internal val cartLoadingLiveData = MutableLiveData<Boolean>()

    val loadingLiveData = MediatorLiveData<Boolean>().apply {
        fun isCheckoutLoading(state: CheckoutLoadingState? = checkoutLoadingStateLiveData.value): Boolean {
            return state is CheckoutLoadingState.Loading
        }

        addSource(cartLoadingLiveData) { isCartLoading ->
            value = isCartLoading || isCheckoutLoading()
        }

        addSource(checkoutLoadingStateLiveData) { state ->
            value = cartLoadingLiveData.value == true || isCheckoutLoading(state)
        }
    }

    fun clearCustomBlocksCache() {
        cartCustomBlocksCache.clear()
    }

    private fun getCartProducts(
        newCartItems: List<CartItem>,
        toggleItem: CartViewItem.OrderProtectionToggle?
    ): List<CartViewItem> {
        var routeItem: CartViewItem.RouteItem? = null
        return newCartItems.filterNot { it.count == 0 }.mapNotNull {
            when {
                it.isFreeGift -> CartViewItem.GWPItem(it)
                it.isRouteProtection -> {
                    routeItem = CartViewItem.RouteItem(it, routeIcon = getOrderProtectionIcon())
                    null
                }
                else -> CartViewItem.Product(it)
            }
        }.toMutableList().apply {
            if (isNotEmpty() && toggleItem != null) {
                addAsFirst(toggleItem)
            }
            if (routeItem != null) {
                if (isEmpty()) {
                    add(CartViewItem.EmptyItem)
                    // Remove route if only route item remains in the cart and try deleting it
                    routeItem?.let {
                        viewModelScope.launch {
                            orderProtectionUseCases.deleteFromProducts(it.item)
                        }
                    }
                } else {
                    add(routeItem!!)
                }
            } else if (isEmpty()) {
                add(CartViewItem.EmptyItem)
            }
        }
    }

    private fun getCartVariantImages(): List<String> {
        return cartRepository.getProductsLiveData().value?.mapNotNull { getImageUrl(it.variant) } ?: listOf()
    }

    fun getThemeColorsV1(): ColorsV1.ThemeColorsV1 {
        return themesRepository.getThemeColorsV1()
    }

    fun toggleOrderProtection(
        isActive: Boolean,
        quoteResult: ObjectResult<OrderProtectionQuote>? = null
    ) {
        toggleItemLiveData.postValue(
            CartViewItem.OrderProtectionToggle(
                isSwitchOn = isActive,
                isInitialToggle = false
            )
        )

        if (isActive) getRouteProtectionQuote(true, quoteResult)
        else removeRouteProtectionItem()
    }

    private fun getRouteProtectionQuote(
        addProtection: Boolean,
        quoteResult: ObjectResult<OrderProtectionQuote>? = null
    ) {
        if (addProtection) {
            cartLoadingLiveData.postValue(true)
            viewModelScope.launch(block = CartViewModelGetRouteProtectionQuoteClosure(quoteResult, this))
        }
    }

    private fun getOrderProtectionIcon(): String {
        return orderProtectionRepository.getOrderProtectionData()?.iconUrl.orEmpty()
    }

    internal suspend fun getRouteAsProduct(orderProtectionQuote: OrderProtectionQuote) {
        addRouteItem(orderProtectionUseCases.findRouteAsProduct(orderProtectionQuote))
    }

    private fun removeRouteProtectionItem() {
        val routeItem = productsLiveData.value?.firstOrNull { it is CartViewItem.RouteItem } as? CartViewItem.RouteItem
        cartLoadingLiveData.postValue(true)
        viewModelScope.launch(block = CartViewModelRemoveRouteProtectionItemClosure(routeItem, this))
    }

    private suspend fun addRouteItem(item: ObjectResult<CartItem>) {
        when (item) {
            is ObjectResult.Success -> {
                // Check to prevent duplicate route protection items
                val routeItem = productsLiveData.value?.filterIsInstance<CartViewItem.RouteItem>()?.firstOrNull()
                if (routeItem != null) {
                    orderProtectionUseCases.deleteFromProducts(routeItem.item) // Swallow the return value
                }

                orderProtectionUseCases.addRouteAsProduct(item.data) // Swallow the return value

                toggleItemLiveData.postValue(
                    CartViewItem.OrderProtectionToggle(
                        isSwitchOn = true,
                        isInitialToggle = true
                    )
                )
            }

            is ObjectResult.Failure -> {
                routeProtectionQuoteLiveDataFailure.value = item.exception
            }
        }
    }

    fun disableRouteItem() {
        removeRouteProtectionItem()
        toggleItemLiveData.postValue(
            CartViewItem.OrderProtectionToggle(
                isSwitchOn = false,
                isInitialToggle = false
            )
        )
    }

    private fun updateCheckoutWhenFlashSaleStartsAndEnds(products: List<CartViewItem>) {
        countdownTimerJob.cancelChildren()

        val currentTimeInMillis = Calendar.getInstance().timeInMillis
        val nextFlashSaleUpdate = products
            .asSequence()
            .filterIsInstance<CartViewItem.Product>()
            .mapNotNull(CartViewModelUpdateCheckoutWhenFlashSaleStartsAndEndsNextFlashSaleUpdateClosure(currentTimeInMillis))
            .minOrNull()

        if (nextFlashSaleUpdate == null) {
            return
        }

        CoroutineScope(countdownTimerJob).launch(
            block = CartViewModelUpdateCheckoutWhenFlashSaleStartsAndEndsClosure1x1(nextFlashSaleUpdate, this)
        )
    }

    fun onCheckoutBeingThrottledChanged(isCheckoutBeingThrottled: Boolean) {
        if (showQueueDialogInfoLiveData.value?.first != isCheckoutBeingThrottled) {
            showQueueDialogInfoLiveData.postValue(isCheckoutBeingThrottled to getCartVariantImages())
        }
    }

    fun checkout() {
        analyticsHelper.logCheckoutCreated(cartRepository, checkoutRepository)

        // With store pickup enabled, shipping options are shown before checking out
        if (storeLocatorRepository.isStorePickupEnabled()) {
            showShippingOptionsLiveEvent.call()
        } else {
            performCheckout()
        }
    }

    fun checkoutWithShopPay() {
        analyticsHelper.logCheckoutCreated(cartRepository, checkoutRepository)
        postStartCheckout(PaymentType.SHOP_PAY)
    }
}
