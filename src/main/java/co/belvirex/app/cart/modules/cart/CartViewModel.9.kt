package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.app.cart.modules.cartcustomblocks.CartCustomBlocksCacheInterface
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.models.ProductWithIntentParams
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.sealeds.CheckoutLoadingState
import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.app.utils.usecases.cart.RemoveDiscountsUseCase
import co.belvirex.commondomain.customblock.ScrollEvent
import co.belvirex.commondomain.enums.ToastType
import co.belvirex.commondomain.enums.payment.PaymentType
import co.belvirex.commondomain.pokos.AddToWishlistParameter
import co.belvirex.commondomain.pokos.RemoveFromWishlistParameter
import co.belvirex.commondomain.utils.SingleLiveEvent
import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import co.belvirex.commonui.pokos.CartCustomBlock
import com.belvirex.tracker.events.CustomBlockInteractionType
import com.belvirex.tracker.events.CustomBlockLocation
import com.belvirex.tracker.events.StaticPosition
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.math.BigDecimal

class CartViewModel : ViewModel() {
    private var job: Job? = null

    private lateinit var analyticsHelper: AnalyticsInterface
    private lateinit var cartCustomBlocksCache: CartCustomBlocksCacheInterface
    private lateinit var removeDiscountsUseCase: RemoveDiscountsUseCase
    lateinit var themeV2Colors: ThemeV2Colors
        private set

    lateinit var hideCartImageBannerLiveData: SingleLiveEvent<Boolean>
        private set

    //region Route
    lateinit var routeProtectionQuoteLiveDataFailure: SingleLiveEvent<Exception>
    //endregion

    lateinit var itemsCountLiveData: LiveData<Int>
        private set

    lateinit var compareAtPriceLiveData: LiveData<BigDecimal?>
        private set
    lateinit var paymentDueLiveData: LiveData<String?>
        private set
    lateinit var discountCodesLiveData: LiveData<List<String?>>
        private set
    lateinit var giftCardMessageLiveData: LiveData<String?>
        private set
    lateinit var hasDiscountLiveData: LiveData<Boolean>
        private set
    lateinit var toolbarTextLiveData: MutableLiveData<Int>
        private set
    lateinit var discountErrorLiveData: MutableLiveData<String?>
        private set
    lateinit var checkoutCreationErrorLiveData: MutableLiveData<Int?>
        private set
    lateinit var freeGiftRemovedMessageLiveData: LiveData<String?>
        private set

    lateinit var giftCardErrorLiveData: MutableLiveData<String>
        private set
    lateinit var startLoginLiveEvent: SingleLiveEvent<PaymentType?>
        private set

    lateinit var startCheckoutLiveEvent: SingleLiveEvent<CheckoutNavigation>
        private set
    lateinit var showPaymentOptionsLiveEvent: SingleLiveEvent<List<PaymentType>?>
        private set

    lateinit var showShippingOptionsLiveEvent: SingleLiveEvent<Unit>
        private set
    lateinit var showStoreLocatorLiveEvent: SingleLiveEvent<Unit>
        private set
    lateinit var showQuickUpdateLiveEvent: SingleLiveEvent<CartItem>
        private set
    lateinit var showQueueDialogInfoLiveData: SingleLiveEvent<Pair<Boolean?, List<String?>?>?>
        private set
    lateinit var shouldShowMyRewardsButton: MutableLiveData<Boolean>
        private set
    lateinit var isCheckoutBeingThrottledLiveData: LiveData<Boolean>
        private set
    lateinit var rewardsBalanceLiveData: LiveData<Int>
        private set
    lateinit var showLoyaltyDotHighlightLiveData: LiveData<Boolean>
        private set
    lateinit var showSwipeButtonLiveEvent: SingleLiveEvent<Boolean>
        private set
    lateinit var showAddItemsFromFavLiveEvent: SingleLiveEvent<Boolean>
        private set
    lateinit var favItemsQuantityLiveEvent: SingleLiveEvent<Int>
        private set
    lateinit var refreshProductAtIndexLiveEvent: SingleLiveEvent<Int?>
        private set
    lateinit var showDiscountCodeDialogLiveEvent: SingleLiveEvent<List<String>?>
        private set
    lateinit var checkoutUpdateErrorLiveData: SingleLiveEvent<UserException?>
        private set
    lateinit var checkoutLoadingStateLiveData: LiveData<CheckoutLoadingState?>
        private set

    lateinit var showGiftWithPurchaseBannerLiveData: SingleLiveEvent<String?>
        private set
    lateinit var showGiftWithPurchaseDialogLiveData: SingleLiveEvent<Boolean?>
        private set
    lateinit var showCartCustomHeaderLiveData: SingleLiveEvent<CartCustomBlock?>
        private set

    lateinit var showCartCustomTrailingProductItemLiveData: SingleLiveEvent<CartViewItem.CustomViewItem>
        private set

    lateinit var checkoutCreatedEvent: SingleLiveEvent<Unit>
        private set
    lateinit var showWishlistAddSelectorDialogLiveData:SingleLiveEvent<AddToWishlistParameter>
        private set
    lateinit var showWishlistRemoveSelectorDialogLiveData:SingleLiveEvent<RemoveFromWishlistParameter>
        private set

    lateinit var showDiscountButtonLiveData: MutableLiveData<Boolean>
        private set
    lateinit var showGiftCardButtonLiveData: MutableLiveData<Boolean>
        private set

    //region CartViewItem visibility controllers
    lateinit var checkoutLayoutVisibilityLiveData: MutableLiveData<Boolean>
        private set
    lateinit var discountLayoutVisibilityLiveData: MutableLiveData<Boolean>
        private set
    //endregion

    lateinit var showCustomBlockProductLiveEvent: SingleLiveEvent<ProductWithIntentParams>
        private set

    lateinit var showToastLiveEvent: SingleLiveEvent<Pair<String, ToastType>?>
        private set
    lateinit var scrollLiveEvent: SingleLiveEvent<ScrollEvent>
        private set
    
    //region Shop Pay
    lateinit var showShopPayButtonLiveData: LiveData<Boolean>
        private set
    //endregion

    lateinit var checkoutChangeListener: MediatorLiveData<Unit>
        private set
    lateinit var checkoutWarningMessageLiveData: LiveData<String?>
        private set
    lateinit var productsLiveData: MediatorLiveData<List<CartViewItem>>
        private set
    private lateinit var cartLoadingLiveData: MutableLiveData<Boolean>
    lateinit var loadingLiveData: MediatorLiveData<Boolean>
        private set

    fun setCustomBlockDeviceHeight(height: Float) {
        cartCustomBlocksCache.setDeviceHeight(height)
    }

    fun showCustomBlockToast(toast: String, toastType: ToastType) {
        showToastLiveEvent.postValue(toast to toastType)
    }

    fun applyDiscountOnCustomBlockAction(
        blockId: String,
        staticPosition: StaticPosition,
        discountCode: String
    ) {
        applyDiscount(discountCode)
        logCustomBlockInteraction(
            blockId = blockId,
            customBlockInteractionType = CustomBlockInteractionType.discount_applied,
            customBlockLocation = CustomBlockLocation.cart,
            staticPosition = staticPosition
        )
    }

    fun removeDiscountsOnCustomBlockAction(
        blockId: String,
        staticPosition: StaticPosition
    ) {
        cartLoadingLiveData.postValue(true)

        job = viewModelScope.launch {
            try {
                removeDiscountsUseCase.invoke()

                logCustomBlockInteraction(
                    blockId = blockId,
                    customBlockInteractionType = CustomBlockInteractionType.discounts_removed,
                    customBlockLocation = CustomBlockLocation.cart,
                    staticPosition = staticPosition
                )
            } catch (e: Exception) {
                onError(e)
            } finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    // Only interactions with the block currently shown as the cart header are logged.
    fun logCustomBlockInteraction(
        blockId: String,
        customBlockInteractionType: CustomBlockInteractionType,
        customBlockLocation: CustomBlockLocation,
        staticPosition: StaticPosition,
        blockIndex: Int = 0
    ) {
        val customHeaderItem = showCartCustomHeaderLiveData.value
        if (customHeaderItem?.customBlockId == blockId) {
            analyticsHelper.logCustomBlockInteracted(
                blockId = blockId,
                campaignId = customHeaderItem.sourceUrl ?: "",
                blockIndex = blockIndex,
                customBlockInteractionType = customBlockInteractionType,
                customBlockLocation = customBlockLocation,
                position = staticPosition
            )
        }
    }

    fun customBlockScrollToTop(blockPosition: Int) {
        scrollLiveEvent.postValue(ScrollEvent.ScrollToTop(blockPosition))
    }

    fun customBlockScrollToBottom(blockPosition: Int) {
        scrollLiveEvent.postValue(ScrollEvent.ScrollToBottom(blockPosition))
    }

    private fun getDiscountExceptionHandler(): CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        discountErrorLiveData.postValue(throwable.message)
    }

    companion object

}
