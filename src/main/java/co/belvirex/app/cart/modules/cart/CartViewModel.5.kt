package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.app.cart.R
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.cart.utils.usecases.ShowDiscountAndGiftCardsUseCase
import co.belvirex.app.models.CartAnalyticsParams
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.app.utils.repositories.wishlist.WishlistRepositoryInterface
import co.belvirex.commondomain.pokos.AddToWishlistParameter
import co.belvirex.commondomain.pokos.RemoveFromWishlistParameter
import co.belvirex.commondomain.utils.LogHelper
import co.belvirex.commondomain.utils.SingleLiveEvent
import co.belvirex.commonui.enums.ShippingSelection
import co.belvirex.datamodel.helpers.RawIdHelperInterface
import co.belvirex.utilities.LogHelperInterface
import com.shopify.buy3.Storefront
import com.belvirex.tracker.events.CartUpdateSource
import com.belvirex.tracker.events.CartUpdateType
import com.belvirex.tracker.events.WishlistAddType
import com.belvirex.tracker.events.WishlistSource
import com.belvirex.tracker.events.WishlistUpdateSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CartViewModel(
    private val cartRepository: CartRepositoryInterface,
    val checkoutRepository: CheckoutRepositoryInterface,
    val wishlistRepository: WishlistRepositoryInterface,
    val rawIdHelper: RawIdHelperInterface,
    private val storeLocatorRepository: StoreLocatorRepositoryInterface,
    private val showDiscountAndGiftCardsUseCase: ShowDiscountAndGiftCardsUseCase
) : ViewModel() {

    private var job: Job? = null

    lateinit var logger: LogHelperInterface

    private val showStoreLocatorLiveEvent = SingleLiveEvent<Unit>()

    private val showQuickUpdateLiveEvent = SingleLiveEvent<CartItem>()

    val showGiftWithPurchaseDialogLiveData = SingleLiveEvent<Boolean>()

    val showWishlistAddSelectorDialogLiveData = SingleLiveEvent<AddToWishlistParameter>()
    val showWishlistRemoveSelectorDialogLiveData = SingleLiveEvent<RemoveFromWishlistParameter>()

    private val showDiscountButtonLiveData = MutableLiveData<Boolean>()
    private val showGiftCardButtonLiveData = MutableLiveData<Boolean>()
    private val checkoutLayoutVisibilityLiveData = MutableLiveData<Boolean>()
    private val discountLayoutVisibilityLiveData = MutableLiveData<Boolean>()

    private val productsLiveData = MediatorLiveData<List<CartViewItem>>()

    val cartLoadingLiveData = MutableLiveData<Boolean>()

    fun shippingOptionSelected(shippingSelection: ShippingSelection) {
        when (shippingSelection) {
            ShippingSelection.SHIP_TO_ME -> viewModelScope.launch {
                try {
                    clearPreviousStoreSelection()

                    storeLocatorRepository.updateCartItems(null)
                    performCheckout()
                } catch (e: Exception) {
                    logger.logError(LogHelper.getTAG(this), e.message, e)

                    checkForReductionCodeAndHandleException(e)
                }
            }
            ShippingSelection.SHIP_TO_STORE -> showStoreLocatorLiveEvent.call()
            else -> {}
        }
    }

    fun manageButtonsVisibility() {
        val isCartPopulated = productsLiveData.value?.filterIsInstance<CartViewItem.Product>()?.isNotEmpty() ?: false
        val showDiscountButton = showDiscountAndGiftCardsUseCase.areDiscountsEnabled()
        val showGiftCardButton = showDiscountAndGiftCardsUseCase.areGiftCardsEnabled()

        discountLayoutVisibilityLiveData.value = isCartPopulated && (showDiscountButton || showGiftCardButton)
        checkoutLayoutVisibilityLiveData.value = isCartPopulated
        showDiscountButtonLiveData.value = showDiscountButton
        showGiftCardButtonLiveData.value = showGiftCardButton
    }

    private fun checkForReductionCodeAndHandleException(exception: Exception) {
        if (hasReductionCodeMessage(exception)) {
            handleDiscountUserException(
                UserException(
                    message = R.string.invalid_discount_code_for_user_error
                )
            )
        }
        else {
            onError(exception)
        }
    }

    fun onProductVariantClicked(product: Storefront.Product, variantId: String?) {
        cartRepository.productsLiveData.value
            ?.firstOrNull { it.equals(product, variantId) }
            ?.apply { showQuickUpdateLiveEvent.postValue(this) }
    }

    fun performCheckout() {
        cartLoadingLiveData.postValue(true)

        job = viewModelScope.launch {
            try {
                checkCheckoutOptions(checkoutRepository.checkout())
            } catch (e: Exception) {
                onError(e)
            }
            finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    fun onGiftWithPurchaseBannerClicked() =
        showGiftWithPurchaseDialogLiveData.postValue(true)

    fun cancelThrottle() {
        checkoutRepository.cancelCheckoutCreation()
        job?.cancel()
    }

    fun onRemoveItemClicked(item: CartItem) {
        cartLoadingLiveData.postValue(true)
        viewModelScope.launch {
            removeItemFromCart(item)
            cartLoadingLiveData.postValue(false)
        }
    }

    suspend fun removeItemFromCart(item: CartItem) {
        cartRepository.removeItem(
            item,
            discountExceptionHandler,
            CartAnalyticsParams(
                cartUpdateSource = CartUpdateSource.delete,
                cartUpdateType =  CartUpdateType.product_removed,
                cartToken = checkoutRepository.getCheckout()?.cartRawId
            )
        )
    }

    fun onFavoriteItemClicked(pos: Int) {
        (productsLiveData.value?.get(pos) as? CartViewItem.Product)?.cartItem?.let {
            if (!it.isFavorited) addToWishlist(it, pos)
            else removeFromWishlist(it, pos)
        }
    }

    private fun addToWishlist(cartItem: CartItem, cartItemIndex: Int) {
        if (wishlistRepository.supportsMultiWishlist) {
            showWishlistAddSelectorDialogLiveData.postValue(
                AddToWishlistParameter(
                    product = cartItem.product,
                    variantRawId = rawIdHelper.rawId(cartItem.variant),
                    wishlistAddType = WishlistAddType.cart,
                    cartToken = checkoutRepository.getCheckout()?.cartRawId,
                    source = WishlistSource.cart,
                    updateSource = WishlistUpdateSource.cart,
                    updateToken = checkoutRepository.getCheckout()?.cartRawId
                )
            )
        } else {
            addToSingleWishlist(cartItem, cartItemIndex)
        }
    }

    private fun addToSingleWishlist(cartItem: CartItem, cartItemIndex: Int) {
        cartItem.isFavorited = true
        viewModelScope.launch {
            val variantRawId = rawIdHelper.rawId(cartItem.variant)
            try {
                wishlistRepository.addVariantToWishlist(
                    variantRawId = variantRawId,
                    product = cartItem.product,
                    updateSource = WishlistUpdateSource.cart,
                    updateToken = checkoutRepository.getCheckout()?.cartRawId
                )

                refreshProductAtIndexLiveEvent.value = cartItemIndex
            } catch (exception: Exception) {
                cartItem.isFavorited = wishlistRepository.isProductInAnyList(variantRawId = variantRawId)
                refreshProductAtIndexLiveEvent.value = cartItemIndex
            }
        }
    }

    private fun removeFromWishlist(cartItem: CartItem, cartItemIndex: Int) {
        val variantRawId = rawIdHelper.rawId(cartItem.variant)

        val wishlistItemIdsList = wishlistRepository.getWishlistsForProduct(variantRawId = variantRawId)

        if (wishlistItemIdsList.size == 1) {
            cartItem.isFavorited = false
            viewModelScope.launch {
                try {
                    wishlistRepository.removeVariantFromWishlist(
                        listId = wishlistItemIdsList.first().listId,
                        variantRawId = variantRawId,
                        product = cartItem.product,
                        updateSource = WishlistUpdateSource.cart,
                        updateToken = checkoutRepository.getCheckout()?.cartRawId
                    )

                    refreshProductAtIndexLiveEvent.value = cartItemIndex
                } catch (exception: Exception) {
                    // Restore the favorite state from the repository after a failed removal
                    cartItem.isFavorited = wishlistRepository.isProductInAnyList(variantRawId = variantRawId)
                    refreshProductAtIndexLiveEvent.value = cartItemIndex
                }
            }
        } else {
            showWishlistRemoveSelectorDialogLiveData.postValue(
                RemoveFromWishlistParameter(
                    product = cartItem.product,
                    variantRawId = variantRawId,
                    updateSource = WishlistUpdateSource.cart,
                    updateToken = checkoutRepository.getCheckout()?.cartRawId
                )
            )
        }
    }

}
