package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.app.models.checkout.CheckoutType
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.discounts.PendingDiscountsRepositoryInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface
import co.belvirex.commondomain.enums.payment.PaymentType
import com.belvirex.tracker.events.CartViewSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CartViewModel(
    private val cartRepository: CartRepositoryInterface,
    internal val checkoutRepository: CheckoutRepositoryInterface,
    private val resourceRepository: ResourceRepositoryInterface,
    private val shopifyStoreRepository: ShopifyStoreRepositoryInterface,
    private val analyticsHelper: AnalyticsInterface,
    private val pendingDiscountsRepository: PendingDiscountsRepositoryInterface
) : ViewModel() {

    private val toolbarTextLiveData = MutableLiveData<Int>()
    internal val cartLoadingLiveData = MutableLiveData<Boolean>()


    private var job: Job? = null

    fun applyDiscount(code: String) {
        cartLoadingLiveData.postValue(true)

        job = viewModelScope.launch {
            try {
                checkoutRepository.applyDiscount(
                    listOf(code)
                )
            } catch (userException: UserException) {
                handleDiscountUserException(userException)
            } catch (exception: Exception) {
                onError(exception = exception)
            } finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    private suspend fun applyPendingDiscounts(codes: List<String>) {
        try {
            delay(1000)

            checkoutRepository.applyDiscount(
                codes
            )
        } catch (userException: UserException) {
            handleDiscountUserException(userException)
        } catch (exception: Exception) {
            onError(exception = exception)
        }

        pendingDiscountsRepository.clear()
    }

    fun removeInlineSelectorDiscount(codeToRemove: String) {
        cartLoadingLiveData.postValue(true)

        job = viewModelScope.launch {
            try {
                checkoutRepository.removeDiscount(
                    codeToRemove
                )
            } catch (exception: Exception) {
                onError(exception = exception)
            } finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    fun applyGiftCard(
        giftCardNumber: String,
        giftCardPin: String
    ) {
        cartLoadingLiveData.postValue(true)

        job = viewModelScope.launch {
            try {
                checkoutRepository.applyGiftCard(
                    giftCardNumber,
                    giftCardPin
                )
            } catch (userException: UserException) {
                giftCardErrorLiveData.postValue(
                    userException.errorMessage(
                        resourceRepository,
                        2131820839
                    )
                )
            } catch (exception: Exception) {
                onError(exception = exception)
            } finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    fun cartOpened(cartViewSource: CartViewSource, cartViewSourceId: String? = null, cartViewSourceTitle: String? = null) {
        val products = cartRepository.getProducts()

        // Skip logging while a Shopify cart data source has products but no checkout id yet.
        val shouldLogCheckout =
            !((checkoutRepository.getCheckout()?.id != null || products.isNotEmpty()) &&
                    checkoutRepository.getCheckout()?.id == null && checkoutRepository.isShopifyCartDataSource())

        if (shouldLogCheckout) {
            analyticsHelper.logCartOpened(
                products,
                checkoutRepository.getCheckout(),
                cartViewSource,
                cartViewSourceId,
                cartViewSourceTitle
            )
        }
    }

    fun cartClosed() {
        analyticsHelper.logCartClosed(cartRepository)
    }

    fun paymentMethodSelected(paymentType: PaymentType) {
        val checkout = checkoutRepository.getCheckout()

        checkout?.let {
            analyticsHelper.logCheckoutCreatedV2(
                checkout,
                CheckoutType.getFromPaymentType(paymentType)
            )
        }

        checkIfSignInIsRequired(
            paymentType = paymentType
        )
    }

    fun userSignedIn(paymentType: PaymentType) {
        checkIfSignInIsRequired(
            paymentType
        )
    }


    fun setup() {
        toolbarTextLiveData.value = shopifyStoreRepository.getMyCartRes()
        setupCartBanners()
    }
}
