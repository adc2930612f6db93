package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.app.models.CartAnalyticsParams
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutType
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.checkoutrouting.CheckoutRoutingRepository
import co.belvirex.app.utils.repositories.discounts.PendingDiscountsRepositoryInterface
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepositoryInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.wishlist.WishlistRepositoryInterface
import co.belvirex.app.utils.sealeds.CheckoutLoadingState
import co.belvirex.app.utils.usecases.checkout.GetCheckoutDestinationUseCase
import co.belvirex.commondomain.enums.payment.PaymentType
import co.belvirex.commondomain.utils.LogHelper
import co.belvirex.commondomain.utils.SingleLiveEvent
import co.belvirex.datamodel.helpers.RawIdHelperInterface
import co.belvirex.utilities.LogHelperInterface
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartAddType
import com.belvirex.tracker.events.CartUpdateSource
import com.belvirex.tracker.events.CartUpdateType
import java.math.BigDecimal
import kotlinx.coroutines.launch

class CartViewModel : ViewModel() {
    private lateinit var logger: LogHelperInterface
    private lateinit var cartRepository: CartRepositoryInterface
    private lateinit var checkoutRepository: CheckoutRepositoryInterface
    private lateinit var checkoutRoutingRepository: CheckoutRoutingRepository
    private lateinit var resourceRepository: ResourceRepositoryInterface
    private lateinit var analyticsHelper: AnalyticsInterface
    private lateinit var wishlistRepository: WishlistRepositoryInterface
    private lateinit var rawIdHelper: RawIdHelperInterface
    private lateinit var getCheckoutDestinationUseCase: GetCheckoutDestinationUseCase
    private lateinit var pendingDiscountsRepository: PendingDiscountsRepositoryInterface
    private lateinit var discountErrorLiveData: MutableLiveData<String>
    private lateinit var cartLoadingLiveData: MutableLiveData<Boolean>
    private lateinit var multiCurrencyRepository: MultiCurrencyRepositoryInterface

    private lateinit var startLoginLiveEvent: SingleLiveEvent<PaymentType>
    private lateinit var showPaymentOptionsLiveEvent: SingleLiveEvent<List<PaymentType>>
    private lateinit var showDiscountCodeDialogLiveEvent: SingleLiveEvent<List<String>>

    fun onDiscountCodeClicked() {
        showDiscountCodeDialogLiveEvent.value =
            checkoutRepository.getCheckout()?.applicableDiscountCodes ?: emptyList()
    }

    fun updateCheckout() {
        cartLoadingLiveData.postValue(true)

        viewModelScope.launch {
            val pending = pendingDiscountsRepository.get()
            if (pending.isNotEmpty()) {
                applyPendingDiscounts(pending.toList())
                cartLoadingLiveData.postValue(false)
                return@launch
            }

            if (checkoutRepository.getCheckoutLoadingLiveData()
                    .value == CheckoutLoadingState.Loading
            ) {
                cartLoadingLiveData.postValue(false)
                return@launch
            }

            checkoutRepository.getCheckout()?.let {
                try {
                    checkoutRepository.fetchCheckout(it.id)
                } catch (e: Exception) {
                    logger.logError(
                        LogHelper.getTAG(this@CartViewModel),
                        "Error refreshing checkout on Cart",
                        e
                    )
                }
            }
            cartLoadingLiveData.postValue(false)
        }
    }

    fun updateFavorites() {
        if (!wishlistRepository.isWishlistEnabled()) {
            setupSwipeButtons()
            return
        }

        cartLoadingLiveData.postValue(true)

        viewModelScope.launch {
            try {
                wishlistRepository.getWishlistCache()
            } catch (e: Exception) {
                logger.logError("${LogHelper.getTAG(this@CartViewModel)} @getWishlistCache", e.message, e)
            }
            setupAddItemsFromFavorites()

            cartRepository.getProductsLiveData().value?.let {
                for (prod in it) {
                    prod.favorited =
                        wishlistRepository.isProductInAnyList(productId = rawIdHelper.rawId(prod.variant))
                }
            }
            setupSwipeButtons()

            cartLoadingLiveData.postValue(false)
        }
    }

    fun increaseItemCount(cartItem: CartItem) {
        cartLoadingLiveData.postValue(true)
        viewModelScope.launch {
            cartRepository.addItemCount(
                cartItem,
                cartAnalyticsParams = CartAnalyticsParams(
                    cartAddSource = CartAddSource.cart_increase_quantity,
                    cartAddType = CartAddType.cart_add,
                    cartUpdateSource = CartUpdateSource.cart_increase_quantity,
                    cartUpdateType = CartUpdateType.quantity_added,
                    cartId = checkoutRepository.getCheckout()?.cartRawId
                ),
                exceptionHandler = getDiscountExceptionHandler()
            )
            getRouteProtectionQuote(getOrderProtectionToggle()?.isChecked ?: false)
            cartLoadingLiveData.postValue(false)
        }
    }

    fun decreaseItemCount(cartItem: CartItem) {
        cartLoadingLiveData.postValue(true)
        viewModelScope.launch {
            cartRepository.decreaseItemCount(
                cartItem,
                exceptionHandler = getDiscountExceptionHandler(),
                cartAnalyticsParams = CartAnalyticsParams(
                    cartUpdateSource = CartUpdateSource.cart_decrease_quantity,
                    cartUpdateType = CartUpdateType.quantity_removed,
                    cartId = checkoutRepository.getCheckout()?.cartRawId
                )
            )
            getRouteProtectionQuote(getOrderProtectionToggle()?.isChecked ?: false)
            cartLoadingLiveData.postValue(false)
        }
    }

    fun formatWithCurrency(value: BigDecimal): String {
        val currencySelected =
            cartRepository.currency() ?: multiCurrencyRepository.getCurrentSelectedCurrency()

        return multiCurrencyRepository.formatCurrency(value, currencySelected)
    }

    private fun handleDiscountUserException(userException: UserException) =
        discountErrorLiveData.postValue(userException.errorMessage(resourceRepository))

    private fun hasReductionCodeMessage(exception: Exception): Boolean =
        exception.message?.contains("Reduction code", ignoreCase = true) ?: false

    private fun getGiftCardMessage(): LiveData<String> =
        Transformations.map(checkoutRepository.getGiftCardMessageLiveData()) { it }

    private fun checkCheckoutOptions(checkout: Checkout) {
        val checkoutOptions = checkoutRoutingRepository.getCheckoutOptions()
        if (checkoutOptions.size > 1) {
            showPaymentOptionsLiveEvent.postValue(checkoutRoutingRepository.getPaymentOptions())
        } else {
            val paymentType = checkoutOptions.firstOrNull()?.paymentType
            paymentType?.let {
                analyticsHelper.logCheckoutCreatedV2(
                    checkout,
                    CheckoutType.getFromPaymentType(paymentType)
                )
                checkIfSignInIsRequired(it)
            }
        }
    }

    private fun checkIfSignInIsRequired(paymentType: PaymentType) {
        if (checkoutRoutingRepository.getShouldSignIn()) {
            startLoginLiveEvent.postValue(paymentType)
        } else {
            postStartCheckout(paymentType)
        }
    }

    private fun postStartCheckout(paymentType: PaymentType) {
        viewModelScope.launch {
            getStartCheckoutLiveEvent().postValue(
                getCheckoutDestinationUseCase.invoke(
                    paymentType
                )
            )
        }
    }

    private fun isVariantInvalidException(exception: Exception): Boolean {
        return exception.message?.equals("Variant is invalid", ignoreCase = true) ?: false
    }

}
