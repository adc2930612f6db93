/*
 * Backs the cart screen: it turns the cart repository's items into display rows, exposes checkout,
 * discount, gift card, wishlist, loyalty and custom block state as LiveData and one-shot events,
 * and runs each user action in viewModelScope. Most actions follow the same shape: post true to
 * cartLoadingLiveData, launch a coroutine that calls a repository or use case, send failures to
 * onError or a dedicated error LiveData, and post false in a finally block. productsLiveData
 * rebuilds the row list whenever the cart items or the order protection toggle change, and each
 * rebuild reschedules the flash sale timer. The init block starts order protection when it is
 * enabled, while setup() loads the toolbar title, the banners and the cart page custom blocks.
 */
package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.cart.R
import co.belvirex.app.cart.data.remote.repository.OrderProtectionRepository
import co.belvirex.app.cart.data.remote.repository.OrderProtectionRepositoryInterface
import co.belvirex.app.cart.domain.usecases.FetchOrderProtectionQuoteUseCase
import co.belvirex.app.cart.domain.usecases.OrderProtectionUseCases
import co.belvirex.app.cart.domain.usecases.OrderProtectionUseCasesInterface
import co.belvirex.app.cart.modules.cartcustomblocks.CartCustomBlocksCache
import co.belvirex.app.cart.modules.cartcustomblocks.CartCustomBlocksCacheInterface
import co.belvirex.app.cart.modules.cartcustomblocks.CartCustomBlocksMapper
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.cart.utils.usecases.ShowDiscountAndGiftCardsUseCase
import co.belvirex.app.models.CartAnalyticsParams
import co.belvirex.app.models.ProductWithIntentParams
import co.belvirex.app.models.app.ObjectResult
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.cart.OrderProtectionQuote
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutType
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.extensions.shopify.getImageUrl
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.checkoutrouting.CheckoutRoutingRepository
import co.belvirex.app.utils.repositories.discounts.PendingDiscountsRepositoryInterface
import co.belvirex.app.utils.repositories.freegift.FreeGiftRepository
import co.belvirex.app.utils.repositories.freegift.FreeGiftRepositoryInterface
import co.belvirex.app.utils.repositories.giftengine.GiftEngineRepository
import co.belvirex.app.utils.repositories.loyalty.LoyaltyRepositoryInterface
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepositoryInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.wishlist.WishlistRepository
import co.belvirex.app.utils.repositories.wishlist.WishlistRepositoryInterface
import co.belvirex.app.utils.sealeds.CheckoutLoadingState
import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.app.utils.sealeds.exceptions.CheckoutCreationException
import co.belvirex.app.utils.usecases.cart.RemoveDiscountsUseCase
import co.belvirex.app.utils.usecases.checkout.GetCheckoutDestinationUseCase
import co.belvirex.commondomain.customblock.ScrollEvent
import co.belvirex.commondomain.enums.ToastType
import co.belvirex.commondomain.enums.payment.PaymentType
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.interfaces.AddToCartFromCustomBlockUseCaseInterface
import co.belvirex.commondomain.interfaces.RemoveCustomBlockCartItemsUseCaseInterface
import co.belvirex.commondomain.interfaces.UserRepositoryInterface
import co.belvirex.commondomain.pokos.AddToWishlistParameter
import co.belvirex.commondomain.pokos.RemoveFromWishlistParameter
import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem
import co.belvirex.commondomain.utils.LogHelper
import co.belvirex.commondomain.utils.SingleLiveEvent
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface
import co.belvirex.commonui.enums.ShippingSelection
import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.commonui.pokos.CartCustomBlock
import co.belvirex.commonui.pokos.CartCustomHeader
import co.belvirex.commonui.pokos.CartCustomProductsList
import co.belvirex.commonui.pokos.CartPage
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.datamodel.helpers.RawIdHelperInterface
import co.belvirex.multiplatform.models.components.specifications.ColorsV1
import co.belvirex.multiplatform.models.pages.PageInfo
import co.belvirex.multiplatform.models.pages.cart.CartPageSettings
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface
import co.belvirex.utilities.LogHelperInterface
import co.belvirex.utilities.extensions.kotlin.addAsFirst
import co.belvirex.utilities.extensions.kotlin.generics.safeLet
import co.belvirex.utilities.extensions.kotlin.orFalse
import co.belvirex.utilities.extensions.kotlin.orTrue
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartAddType
import com.belvirex.tracker.events.CartUpdateSource
import com.belvirex.tracker.events.CartUpdateType
import com.belvirex.tracker.events.CartViewSource
import com.belvirex.tracker.events.CustomBlockInteractionType
import com.belvirex.tracker.events.CustomBlockLocation
import com.belvirex.tracker.events.ProductViewSource
import com.belvirex.tracker.events.StaticPosition
import com.belvirex.tracker.events.WishlistAddType
import com.belvirex.tracker.events.WishlistSource
import com.belvirex.tracker.events.WishlistUpdateSource
import com.shopify.buy3.Storefront
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.util.Calendar

/**
 * Sets up the live data, events and listeners that the cart screen observes, and starts
 * the order protection quote when it is enabled.
 */
class CartViewModel @JvmOverloads constructor(
    // Repos
    private val logger: LogHelperInterface = LogHelper,
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val checkoutRoutingRepository: CheckoutRoutingRepository = CheckoutRoutingRepository,
    private val loyaltyRepository: LoyaltyRepositoryInterface = BelvirexBaseApplication.getInstance().loyaltyFeature.loyaltyRepository,
    private val resourceRepository: ResourceRepositoryInterface = ResourceRepository,
    freeGiftRepository: FreeGiftRepositoryInterface = FreeGiftRepository,
    private val shopifyStoreRepository: ShopifyStoreRepositoryInterface = ShopifyStoreRepository,
    private val analyticsHelper: AnalyticsInterface = AnalyticsHelper.newInstance(),
    private val wishlistRepository: WishlistRepositoryInterface = WishlistRepository,
    private val rawIdHelper: RawIdHelperInterface = RawIdHelper,
    private val userRepository: UserRepositoryInterface = UserRepository,
    private val storeLocatorRepository: StoreLocatorRepositoryInterface = StoreLocatorRepository,
    private val giftEngineRepository: GiftEngineRepository = GiftEngineRepository(),
    private val orderProtectionRepository: OrderProtectionRepositoryInterface = OrderProtectionRepository(),
    internal val orderProtectionUseCases: OrderProtectionUseCasesInterface = OrderProtectionUseCases(),
    private val showDiscountAndGiftCardsUseCase: ShowDiscountAndGiftCardsUseCase = ShowDiscountAndGiftCardsUseCase(),
    private val getCheckoutDestinationUseCase: GetCheckoutDestinationUseCase = GetCheckoutDestinationUseCase(),
    internal val fetchOrderProtectionQuoteUseCase: FetchOrderProtectionQuoteUseCase = FetchOrderProtectionQuoteUseCase(),
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper.getInstance(),
    private val belvirexBaseApplication: BelvirexBaseApplication = BelvirexBaseApplication.getInstance(),
    private val pendingDiscountsRepository: PendingDiscountsRepositoryInterface = belvirexBaseApplication.repositoryComponent.pendingDiscountsRepository,
    private val cartCustomBlocksCache: CartCustomBlocksCacheInterface = CartCustomBlocksCache(),
    private val cartCustomBlocksMapper: CartCustomBlocksMapper = CartCustomBlocksMapper,
    private val removeDiscountsUseCase: RemoveDiscountsUseCase = RemoveDiscountsUseCase(),
    private val shopifyProductsDataSource: ShopifyProductsDataSource = ShopifyProductsDataSource,
    private val addToCartFromCustomBlockUseCase: AddToCartFromCustomBlockUseCaseInterface = belvirexBaseApplication.appComponent.addToCartFromCustomBlockUseCase,
    private val removeCustomBlockCartItemsUseCase: RemoveCustomBlockCartItemsUseCaseInterface = BelvirexBaseApplication.getInstance().appComponent.removeCustomBlockCartItemsUseCase,
    private val multiCurrencyRepository: MultiCurrencyRepositoryInterface = MultiCurrencyRepository,
    private val pagesRepository: PagesRepositoryInterface = belvirexBaseApplication.repositoryComponent.pagesRepository,
    private val themesRepository: ThemesRepositoryInterface = BelvirexBaseApplication.getInstance().repositoryComponent.themesRepository,
    val themeV2Colors: ThemeV2Colors = BelvirexBaseApplication.getInstance().themesComponent.themeV2Colors,
    private val featureFlagRepository: FeatureFlagRepositoryInterface = FeatureFlagRepository
) : ViewModel() {

    companion object {
        /**
         * Error messages that the custom block add, product open and remove handlers pass to the
         * logger.
         */
        const val ADD_TO_CART_ERROR = "failed addToCart"
        /**
         * Delay in milliseconds that applyPendingDiscounts waits before applying queued codes, so
         * 1000 gives a one second pause.
         */
        const val DISCOUNT_CODE_DELAY = 1000L
        const val FETCH_AND_SHOW_PRODUCT_ERROR = "failed fetchAndShowProduct"
        const val REMOVE_FROM_CART_ERROR = "failed removeFromCart"
    }

    // Holds the most recently launched discount, gift card, checkout or custom block discount
    // removal coroutine so cancelThrottle can cancel it. Each of those launches overwrites it, so
    // only the latest one can be cancelled this way.
    private var job: Job? = null

    // Spinner flag that nearly every action sets to true at its start and to false when it
    // finishes. loadingLiveData combines it with the checkout loading state.
    val cartLoadingLiveData = MutableLiveData<Boolean>()

    // Current order protection switch row. It stays null until a toggle is posted, and while it is
    // null getCartProducts adds no toggle row.
    val toggleItemLiveData = MutableLiveData<CartViewItem.OrderProtectionToggle?>()

    // Fired with true whenever the cart is found empty, both from setupCartBanners and from every
    // cart item update.
    val hideCartImageBannerLiveData = SingleLiveEvent<Boolean>()

    // Receives the exception when addRouteItem fails to find the route protection product. It is
    // set with value rather than postValue.
    internal var routeProtectionQuoteLiveDataFailure = SingleLiveEvent<Exception>()

    // Row list shown by the cart. getCartProducts rebuilds it from whichever source changed,
    // combined with the latest value of the other source.
    val productsLiveData: MediatorLiveData<List<CartViewItem>> = MediatorLiveData<List<CartViewItem>>().apply {
        // Cart item source. The emitted value is force-unwrapped, so a null emission throws here.
        // The empty check reads cartRepository.products rather than the emitted list.
        addSource(
            cartRepository.productsLiveData
        ) { value ->
            if (cartRepository.products.isEmpty()) hideCartImageBannerLiveData.postValue(true)

            val items = getCartProducts(value!!, toggleItemLiveData.value)
            // Restarts the flash sale countdown against the new rows before they are published.
            updateCheckoutWhenFlashSaleStartsAndEnds(items)
            this.value = items
        }
        // Toggle source. It rebuilds the rows from the current cart items so that the toggle row
        // appears or changes in place. A missing cart value is treated as an empty list, which
        // yields only EmptyItem.
        addSource(
            toggleItemLiveData
        ) { toggleItemValue ->
            val value = cartRepository.productsLiveData.value ?: emptyList()
            val items = getCartProducts(value, toggleItemValue)
            updateCheckoutWhenFlashSaleStartsAndEnds(items)
            this.value = items
        }
    }
    // These pass straight through from the cart and checkout repositories, and the view model adds
    // no logic to them.
    val itemsCountLiveData = cartRepository.itemsCountLiveData
    val compareAtPriceLiveData = cartRepository.compareAtPriceLiveData
    val paymentDueLiveData = checkoutRepository.paymentDueCurrencyLiveData
    val discountCodesLiveData = checkoutRepository.discountCodesLiveData
    // Built during construction from the checkout repository's gift card message through
    // getGiftCardMessage.
    val giftCardMessageLiveData = getGiftCardMessage()
    val hasDiscountLiveData = checkoutRepository.hasDiscountLiveData

    // String resource id for the toolbar title, written by setup().
    internal val toolbarTextLiveData = MutableLiveData<Int>()
    val discountErrorLiveData = MutableLiveData<String>()
    // String resource id for the checkout error dialog that onError selects. Nothing is posted for
    // exception types that have no dialog.
    val checkoutCreationErrorLiveData = MutableLiveData<Int>()
    val freeGiftRemovedMessageLiveData = freeGiftRepository.freeGiftRemovedMessageLiveData
    val giftCardErrorLiveData = MutableLiveData<String>()
    // Asks the screen to sign the user in before checkout, carrying the chosen payment type.
    // userSignedIn resumes the flow afterwards.
    val startLoginLiveEvent = SingleLiveEvent<PaymentType?>()
    // Carries the destination that GetCheckoutDestinationUseCase produces for the chosen payment
    // type.
    val startCheckoutLiveEvent = SingleLiveEvent<CheckoutNavigation?>()
    // Posted when more than one checkout option is configured. paymentMethodSelected receives the
    // user's choice.
    val showPaymentOptionsLiveEvent = SingleLiveEvent<List<PaymentType>>()
    // Fired instead of checking out directly when store pickup is enabled. shippingOptionSelected
    // handles the answer.
    val showShippingOptionsLiveEvent = SingleLiveEvent<Unit>()
    val showStoreLocatorLiveEvent = SingleLiveEvent<Unit>()
    val showQuickUpdateLiveEvent = SingleLiveEvent<CartItem>()
    // Pair of the throttled flag and the cart variant image URLs. onCheckoutBeingThrottledChanged
    // posts it only when the flag differs from the last value.
    val showQueueDialogInfoLiveData = SingleLiveEvent<Pair<Boolean, List<String>>>()
    internal val shouldShowMyRewardsButton = MutableLiveData<Boolean>()
    // Null when app start-up was not yet initialised at the moment the view model was built. The
    // check runs only once, so observers must handle a null value for the whole life of the view
    // model.
    internal val isCheckoutBeingThrottledLiveData = if (belvirexBaseApplication.appStartUpRepository.isInitialized()) {
        checkoutRepository.isCheckoutBeingThrottledLiveData
    } else {
        null
    }
    // Loyalty flows converted to LiveData. They are collected only while the LiveData has active
    // observers.
    internal val rewardsBalanceLiveData = loyaltyRepository.pointsBalance.asLiveData()
    internal val showLoyaltyDotHighlightLiveData = loyaltyRepository.hasRewardToApply.asLiveData()
    val showSwipeButtonLiveEvent = SingleLiveEvent<Boolean?>()
    val showAddItemsFromFavLiveEvent = SingleLiveEvent<Boolean?>()
    val favItemsQuantityLiveEvent = SingleLiveEvent<Int?>()
    // Index of the row whose favorite icon must be redrawn after a wishlist change. The wishlist
    // coroutines set it with value.
    val refreshProductAtIndexLiveEvent = SingleLiveEvent<Int?>()
    val showDiscountCodeDialogLiveEvent = SingleLiveEvent<List<String>>()
    val checkoutUpdateErrorLiveData = checkoutRepository.checkoutUpdateErrorLiveEvent
    val checkoutLoadingStateLiveData = checkoutRepository.checkoutLoadingLiveData
    // Banner image URL that setupGiftEngine takes from the gift engine.
    val showGiftWithPurchaseBannerLiveData = SingleLiveEvent<String?>()
    val showGiftWithPurchaseDialogLiveData = SingleLiveEvent<Boolean?>()
    val showCartCustomHeaderLiveData = SingleLiveEvent<CartCustomBlock>()
    // Trailing custom block row that showTrailingProductListItem builds from the cart page
    // settings.
    val showCartCustomTrailingProductItemLiveData: SingleLiveEvent<CartViewItem.CustomViewItem> =  SingleLiveEvent()
    val checkoutCreatedEvent = checkoutRepository.checkoutCreatedEvent
    val showWishlistAddSelectorDialogLiveData = SingleLiveEvent<AddToWishlistParameter>()
    val showWishlistRemoveSelectorDialogLiveData = SingleLiveEvent<RemoveFromWishlistParameter>()

    // The four visibility flags here and below are written together by manageButtonsVisibility.
    internal var showDiscountButtonLiveData = MutableLiveData<Boolean?>()
    internal var showGiftCardButtonLiveData = MutableLiveData<Boolean?>()

    internal var checkoutLayoutVisibilityLiveData = MutableLiveData<Boolean>()
    internal var discountLayoutVisibilityLiveData = MutableLiveData<Boolean>()
    val showCustomBlockProductLiveEvent: SingleLiveEvent<ProductWithIntentParams> = SingleLiveEvent()
    val showToastLiveEvent: SingleLiveEvent<Pair<String, ToastType>> = SingleLiveEvent()

    val scrollLiveEvent: SingleLiveEvent<ScrollEvent> = SingleLiveEvent()

    // True only when Shop Pay is enabled for the cart in theme options and no cart item is a
    // subscription. A missing themeOptions counts as disabled. For example, two products with one
    // of them a subscription give false.
    val showShopPayButtonLiveData = cartRepository.productsLiveData.map { products ->
        belvirexConfiguration.themeOptions?.isShopPayEnabledCart.orFalse() && !products.any { it.isSubscription }
    }

    // Mediator whose handlers receive the mediator itself and run whenever the item count or the
    // checkout loading state changes. Like any MediatorLiveData, it listens to its sources only
    // while it has an active observer.
    internal val checkoutChangeListener = MediatorLiveData<Any?>().apply {
        addSource(
            itemsCountLiveData,
            CartViewModelSamAndroidxLifecycleObserverClosure0(CartViewModelCheckoutChangeListenerClosure1x1(this))
        )
        addSource(
            checkoutLoadingStateLiveData,
            CartViewModelSamAndroidxLifecycleObserverClosure0(CartViewModelCheckoutChangeListenerClosure1x2(this))
        )
    }
    // Warning message passed straight through from the checkout repository.
    val checkoutWarningMessageLiveData = checkoutRepository.checkoutWarningMessage

    // Parent job of the countdown timers, a child of the view model scope's job
    private val countdownTimerJob by lazy { SupervisorJob(viewModelScope.coroutineContext.job) }

    // Combined spinner state. When the Shopify source-of-truth flag is on, it listens to both the
    // cart loading flag and the checkout loading state; otherwise it listens only to the cart
    // loading flag. The flag is read once, at construction.
    val loadingLiveData: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        if (featureFlagRepository.shouldUseShopifyAsSourceOfTruthForCartItems()) {
            addSource(
                cartLoadingLiveData,
                CartViewModelSamAndroidxLifecycleObserverClosure0(
                    CartViewModelLoadingLiveDataClosure1x1(this, this@CartViewModel)
                )
            )
            addSource(
                checkoutLoadingStateLiveData,
                CartViewModelSamAndroidxLifecycleObserverClosure0(
                    CartViewModelLoadingLiveDataClosure1x2(this, this@CartViewModel)
                )
            )
        } else {
            addSource(
                cartLoadingLiveData,
                CartViewModelSamAndroidxLifecycleObserverClosure0(CartViewModelLoadingLiveDataClosure1x3(this))
            )
        }
    }

    // Defaults to the current checkout loading state. A null value or any state other than Loading
    // gives false.
    internal fun isCheckoutLoading(state: CheckoutLoadingState? = checkoutLoadingStateLiveData.value): Boolean {
        return state is CheckoutLoadingState.Loading
    }

    // Loyalty setup runs first. When order protection is enabled, the spinner stays on from before
    // the quote fetch until the toggle state has been applied.
    init {
        setupLoyaltyRewards()
        if (orderProtectionRepository.isEnabled()) {
            cartLoadingLiveData.postValue(true)
            // Order protection starts toggled on when checked by default or already in the cart
            viewModelScope.launch {
                val result = fetchOrderProtectionQuoteUseCase.invoke()
                val isToggleStateChecked = if (preferencesHelper.isDefaultProtectionToggleStateChecked) {
                    true
                } else {
                    cartRepository.products.any { item -> item.isRouteProtection }
                }
                // The fetched quote result is handed on together with the toggle state. When the
                // state is off, the result goes unused, because removeRouteProtectionItem takes no
                // quote.
                toggleOrderProtection(isToggleStateChecked, result)
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    // Clears the cached custom block data, which includes the template variables that getCartPage
    // maps with.
    fun clearCustomBlocksCache() {
        cartCustomBlocksCache.clear()
    }

    // Maps cart items to rows. Items with a count of zero are dropped, free gifts become GWPItem,
    // the route protection item is held aside, and everything else becomes Product. The toggle row
    // goes first only when another row exists, and the route row goes last. For example, [A, R]
    // with toggle T gives [T, A, R], while [R] alone gives [EmptyItem] and launches deletion of R.
    private fun getCartProducts(
        newCartItems: List<CartItem>,
        toggleItem: CartViewItem.OrderProtectionToggle?
    ): List<CartViewItem> {
        // The mapping lambda writes to this variable, so if the list holds several route
        // protection items only the last one is kept.
        var routeItem: CartViewItem.RouteItem? = null
        return newCartItems.filterNot { it.count == 0 }.mapNotNull {
            when {
                it.isFreeGift -> CartViewItem.GWPItem(it)
                it.isRouteProtection -> {
                    // Returning null removes the route item from its position so that it can be
                    // appended at the end.
                    routeItem = CartViewItem.RouteItem(it, icon = getOrderProtectionIcon())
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
                        // Deletion runs in its own coroutine, so this rebuild returns before the
                        // delete finishes.
                        viewModelScope.launch {
                            orderProtectionUseCases.deleteFromProducts(it.item)
                        }
                    }
                } else {
                    // routeItem is a local var captured by a lambda, so Kotlin does not smart-cast
                    // it after the null check and !! is needed.
                    add(routeItem!!)
                }
            } else if (isEmpty()) {
                add(CartViewItem.EmptyItem)
            }
        }
    }

    // Returns the image URL of each cart variant that has one. The list is empty when the cart
    // LiveData has no value yet.
    private fun getCartVariantImages(): List<String> {
        return cartRepository.productsLiveData.value?.mapNotNull { getImageUrl(it.variant) } ?: listOf()
    }

    fun getThemeColorsV1(): ColorsV1.ThemeColorsV1 {
        return themesRepository.getThemeColorsV1()
    }

    // Posts the new switch row right away, with isInitialToggle false, and then either requests a
    // quote to add protection or removes the route item. Because postValue is asynchronous,
    // productsLiveData sees the new toggle on a later main thread pass.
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

    // Does nothing when addProtection is false, which is how the quantity handlers skip the quote
    // when the switch is off or was never set. Otherwise it turns the spinner on and launches the
    // quote work with the given result, which may be null.
    private fun getRouteProtectionQuote(
        addProtection: Boolean,
        quoteResult: ObjectResult<OrderProtectionQuote>? = null
    ) {
        if (addProtection) {
            cartLoadingLiveData.postValue(true)
            viewModelScope.launch(block = CartViewModelGetRouteProtectionQuoteClosure(quoteResult, this))
        }
    }

    // Returns an empty string when there is no order protection data or no icon URL.
    private fun getOrderProtectionIcon(): String {
        return orderProtectionRepository.getOrderProtectionData()?.iconUrl.orEmpty()
    }

    // Finds the product that represents the quote and hands the result to addRouteItem, which
    // decides between adding the item and reporting a failure.
    internal suspend fun getRouteAsProduct(orderProtectionQuote: OrderProtectionQuote) {
        addRouteItem(orderProtectionUseCases.findRouteAsProduct(orderProtectionQuote))
    }

    // Takes the route row from the current product rows, or null if there is none, and launches
    // its removal with the spinner on.
    private fun removeRouteProtectionItem() {
        val routeItem = productsLiveData.value?.firstOrNull { it is CartViewItem.RouteItem } as? CartViewItem.RouteItem
        cartLoadingLiveData.postValue(true)
        viewModelScope.launch(block = CartViewModelRemoveRouteProtectionItemClosure(routeItem, this))
    }

    // On success, replaces any existing route row with the found item and posts the toggle as on.
    // On failure, only the exception is published and the switch row is left unchanged.
    private suspend fun addRouteItem(item: ObjectResult<CartItem>) {
        when (item) {
            is ObjectResult.Success -> {
                // Check to prevent duplicate route protection items
                val routeItem = productsLiveData.value?.filterIsInstance<CartViewItem.RouteItem>()?.firstOrNull()
                // Deleting the existing item first means each successful call leaves one route
                // item added by this path, even if the cart already held one.
                if (routeItem != null) {
                    orderProtectionUseCases.deleteFromProducts(routeItem.item) // Swallow the return value
                }

                orderProtectionUseCases.addRouteAsProduct(item.data) // Swallow the return value

                // Unlike the posts in toggleOrderProtection and disableRouteItem, this one sets
                // isInitialToggle to true, after the item has been added.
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

    // Has the same effect as toggling protection off, except that the removal is launched before
    // the switch row is posted.
    fun disableRouteItem() {
        removeRouteProtectionItem()
        toggleItemLiveData.postValue(
            CartViewItem.OrderProtectionToggle(
                isSwitchOn = false,
                isInitialToggle = false
            )
        )
    }

    // Cancels any pending countdown, computes one value for each Product row from the current
    // time, takes the smallest, and launches a single timer for it under countdownTimerJob.
    // Because it runs on every product list rebuild, each call leaves at most one freshly
    // scheduled timer.
    private fun updateCheckoutWhenFlashSaleStartsAndEnds(products: List<CartViewItem>) {
        // Cancelling first stops timers from earlier rebuilds from firing for rows that may have
        // changed since then.
        countdownTimerJob.cancelChildren()

        val currentTimeInMillis = Calendar.getInstance().timeInMillis
        val nextFlashSaleUpdate = products
            .asSequence()
            .filterIsInstance<CartViewItem.Product>()
            .mapNotNull(CartViewModelUpdateCheckoutWhenFlashSaleStartsAndEndsNextFlashSaleUpdateClosure(currentTimeInMillis))
            .minOrNull()

        // No product produced a value, so no timer is scheduled.
        if (nextFlashSaleUpdate == null) {
            return
        }

        // The scope's context holds only the supervisor job, so the coroutine runs on
        // Dispatchers.Default and not on the main thread. Cancelling viewModelScope still cancels
        // it through the parent job.
        CoroutineScope(countdownTimerJob).launch(
            block = CartViewModelUpdateCheckoutWhenFlashSaleStartsAndEndsClosure1x1(nextFlashSaleUpdate, this)
        )
    }

    // Compares the flag with the last posted one, so repeating the same state posts nothing. For
    // example, false arriving before anything was posted compares null with false, so (false,
    // images) is posted.
    fun onCheckoutBeingThrottledChanged(isCheckoutBeingThrottled: Boolean) {
        if (showQueueDialogInfoLiveData.value?.first != isCheckoutBeingThrottled) {
            showQueueDialogInfoLiveData.postValue(isCheckoutBeingThrottled to getCartVariantImages())
        }
    }

    // The checkout is logged to analytics before branching, so both the shipping options path and
    // the direct checkout path are counted.
    fun checkout() {
        analyticsHelper.logCheckoutCreated(cartRepository, checkoutRepository)

        // With store pickup enabled, shipping options are shown before checking out
        if (storeLocatorRepository.isStorePickupEnabled()) {
            showShippingOptionsLiveEvent.call()
        } else {
            performCheckout()
        }
    }

    // Skips store pickup, option routing and the sign-in check, and goes straight to resolving the
    // Shop Pay destination.
    fun checkoutWithShopPay() {
        analyticsHelper.logCheckoutCreated(cartRepository, checkoutRepository)
        postStartCheckout(PaymentType.SHOP_PAY)
    }

    // A UserException becomes a localized message in discountErrorLiveData, and any other
    // exception goes to onError. The spinner is cleared in finally in every case.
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

    // Waits DISCOUNT_CODE_DELAY, then applies all queued codes in one call. The queue is cleared
    // afterwards whether or not the call failed, so failed codes are not retried.
    private suspend fun applyPendingDiscounts(codes: List<String>) {
        try {
            delay(DISCOUNT_CODE_DELAY)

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

    // Unlike applyDiscount, this does not map a UserException to discountErrorLiveData. Every
    // failure goes to onError, which shows the generic checkout failure dialog for a
    // UserException.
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

    // A UserException is turned into a message through the resource repository with
    // R.string.gift_card_invalid and posted to giftCardErrorLiveData. Other failures go to
    // onError.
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
                        R.string.gift_card_invalid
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
        val products = cartRepository.products

        // Skip logging while a Shopify cart data source has products but no checkout id yet.
        val shouldLogCheckout =
            !((checkoutRepository.getCheckout()?.id != null || products.isNotEmpty()) &&
                    checkoutRepository.getCheckout()?.id == null && checkoutRepository.isShopifyCartDataSource())

        // Worked cases: no checkout id and an empty cart gives true; a cart with items, no
        // checkout id and a Shopify cart data source gives false; an existing checkout id always
        // gives true.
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

    // Logs the checkout with the chosen type only when a checkout exists, then continues to the
    // sign-in check either way.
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

    // Re-runs the sign-in check after login. If getShouldSignIn still reports true,
    // startLoginLiveEvent fires again.
    fun userSignedIn(paymentType: PaymentType) {
        checkIfSignInIsRequired(
            paymentType
        )
    }


    // Sets toolbarTextLiveData with value, so this must run on the main thread. It then loads the
    // banners and the cart page.
    fun setup() {
        toolbarTextLiveData.value = shopifyStoreRepository.getMyCartRes()
        setupCartBanners()
    }

    // Ship to me clears any chosen store, passes null to updateCartItems and checks out. Failures
    // whose message mentions a reduction code become a discount error, and others go to onError.
    // Ship to store opens the store locator, and any other selection does nothing.
    fun shippingOptionSelected(shippingSelection: ShippingSelection) {
        when (shippingSelection) {
            ShippingSelection.SHIP_TO_ME -> viewModelScope.launch {
                try {
                    // Runs before the cart items are updated, so a checkout that carries a
                    // shipping address is cleared before the new checkout is made.
                    clearPreviousStoreSelection()

                    storeLocatorRepository.updateCartItems(null)
                    // performCheckout launches its own coroutine, so its failures are handled
                    // there and never reach this catch.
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

    // Only Product rows count, so a cart holding just gifts, the route item or the toggle is
    // treated as empty. For example, one product with discounts off and gift cards on gives a
    // visible discount area, a hidden discount button and a shown gift card button.
    fun manageButtonsVisibility() {
        val isCartPopulated = productsLiveData.value?.filterIsInstance<CartViewItem.Product>()?.isNotEmpty() ?: false
        val showDiscountButton = showDiscountAndGiftCardsUseCase.areDiscountsEnabled()
        val showGiftCardButton = showDiscountAndGiftCardsUseCase.areGiftCardsEnabled()

        discountLayoutVisibilityLiveData.value = isCartPopulated && (showDiscountButton || showGiftCardButton)
        checkoutLayoutVisibilityLiveData.value = isCartPopulated
        showDiscountButtonLiveData.value = showDiscountButton
        showGiftCardButtonLiveData.value = showGiftCardButton
    }

    // Example: any message containing "reduction code", in any letter case, shows
    // R.string.invalid_discount_code_for_user_error instead of going to onError.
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

    // Matches cart items through CartItem's two-argument equals with the product and variant id.
    // Nothing happens when no item matches or the cart LiveData has no value.
    fun onProductVariantClicked(product: Storefront.Product, variantId: String?) {
        cartRepository.productsLiveData.value
            ?.firstOrNull { it.equals(product, variantId) }
            ?.apply { showQuickUpdateLiveEvent.postValue(this) }
    }

    // Gets the checkout from checkoutRepository.checkout() and routes it by the available payment
    // options. Any failure goes to onError, and the spinner is cleared in finally.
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

    // Cancels checkout creation in the repository and the coroutine held in job. If a discount,
    // gift card or discount removal call was launched after the checkout, that later call is the
    // one cancelled here.
    fun cancelThrottle() {
        checkoutRepository.cancelCheckoutCreation()
        job?.cancel()
    }

    // The spinner is cleared after removeItemFromCart returns.
    fun onRemoveItemClicked(item: CartItem) {
        cartLoadingLiveData.postValue(true)
        viewModelScope.launch {
            removeItemFromCart(item)
            cartLoadingLiveData.postValue(false)
        }
    }

    // Discount errors from coroutines started with the handler go to discountErrorLiveData. The
    // cart token comes from the current checkout and is null when there is no checkout.
    suspend fun removeItemFromCart(item: CartItem) {
        cartRepository.removeItem(
            item,
            getDiscountExceptionHandler(),
            CartAnalyticsParams(
                cartUpdateSource = CartUpdateSource.delete,
                cartUpdateType =  CartUpdateType.product_removed,
                cartToken = checkoutRepository.getCheckout()?.cartRawId
            )
        )
    }

    // Acts only when the row at pos is a Product; any other row type does nothing. An index
    // outside the row list throws from get.
    fun onFavoriteItemClicked(pos: Int) {
        (productsLiveData.value?.get(pos) as? CartViewItem.Product)?.cartItem?.let {
            if (!it.isFavorited) addToWishlist(it, pos)
            else removeFromWishlist(it, pos)
        }
    }

    // When multiple wishlists are supported, the user picks a list in a dialog; otherwise the item
    // goes straight into the single list.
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

    // Marks the item as favorited before the call. On failure, the flag is restored from whether
    // the variant is in any list, and the row is refreshed in both cases.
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

    // When the variant is in exactly one list, it is removed directly. When it is in no list or in
    // several lists, the selector dialog is shown instead. For example, a variant in two lists
    // gives the dialog.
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

    // Posts an empty list when there is no checkout. The value is set with value, so this must run
    // on the main thread.
    fun onDiscountCodeClicked() {
        showDiscountCodeDialogLiveEvent.value =
            checkoutRepository.getCheckout()?.applicableDiscountCodes ?: emptyList()
    }

    // Queued discounts come first: if any exist, they are applied and the refresh is skipped.
    // Otherwise, a checkout that is already loading is left alone, and an existing checkout is
    // refetched by id, with any fetch error only logged.
    fun updateCheckout() {
        cartLoadingLiveData.postValue(true)

        viewModelScope.launch {
            val pending = pendingDiscountsRepository.get()
            if (pending.isNotEmpty()) {
                applyPendingDiscounts(pending.toList())
                cartLoadingLiveData.postValue(false)
                return@launch
            }

            if (checkoutRepository.checkoutLoadingLiveData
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

    // Without wishlists, only the swipe buttons are set up. Otherwise it refreshes the wishlist
    // cache, logging any error, updates the add-from-favorites prompt, recomputes isFavorited for
    // every cart item, and then sets up the swipe buttons.
    fun updateFavorites() {
        if (!wishlistRepository.isWishlistEnabled) {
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
            // setupAddItemsFromFavorites sets LiveData with value. This works here because
            // viewModelScope runs on the main dispatcher.
            setupAddItemsFromFavorites()

            // The flags are written onto the existing item objects in place, and no new list is
            // posted to the products LiveData here.
            cartRepository.productsLiveData.value?.let {
                for (prod in it) {
                    prod.isFavorited =
                        wishlistRepository.isProductInAnyList(variantRawId = rawIdHelper.rawId(prod.variant))
                }
            }
            setupSwipeButtons()

            cartLoadingLiveData.postValue(false)
        }
    }

    // After the count changes, a new quote is requested only when the switch row is on. A null
    // toggle counts as off.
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
            getRouteProtectionQuote(getOrderProtectionToggle()?.isSwitchOn ?: false)
            cartLoadingLiveData.postValue(false)
        }
    }

    // Mirrors increaseItemCount, including the quote refresh that depends on the switch.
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
            getRouteProtectionQuote(getOrderProtectionToggle()?.isSwitchOn ?: false)
            cartLoadingLiveData.postValue(false)
        }
    }

    // Uses the cart's currency when it has one; otherwise it uses the currency the user selected
    // in the multi-currency repository.
    fun formatWithCurrency(value: BigDecimal): String {
        val currencySelected =
            cartRepository.currency() ?: multiCurrencyRepository.getCurrentSelectedCurrency()

        return multiCurrencyRepository.formatCurrency(value, currencySelected)
    }

    private fun handleDiscountUserException(userException: UserException) =
        discountErrorLiveData.postValue(userException.errorMessage(resourceRepository))

    // A null message counts as no match.
    private fun hasReductionCodeMessage(exception: Exception): Boolean =
        exception.message?.contains("Reduction code", ignoreCase = true) ?: false

    // The identity map exposes the repository source as a read-only LiveData that forwards values
    // only while it is observed.
    private fun getGiftCardMessage(): LiveData<String> =
        Transformations.map(checkoutRepository.getGiftCardMessageLiveData()) { it }

    // More than one option shows the payment picker, and exactly one logs the checkout and
    // continues to the sign-in check. With no options, or one option without a payment type,
    // nothing is posted.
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

    // Sign-in is required based on the routing repository; otherwise the checkout destination is
    // resolved directly.
    private fun checkIfSignInIsRequired(paymentType: PaymentType) {
        if (checkoutRoutingRepository.getShouldSignIn()) {
            startLoginLiveEvent.postValue(paymentType)
        } else {
            postStartCheckout(paymentType)
        }
    }

    // Resolves the destination in a new viewModelScope coroutine and posts it. No spinner is set
    // or cleared here.
    private fun postStartCheckout(paymentType: PaymentType) {
        viewModelScope.launch {
            startCheckoutLiveEvent.postValue(
                getCheckoutDestinationUseCase.invoke(
                    paymentType
                )
            )
        }
    }

    // Requires an exact match on the whole message, ignoring letter case. For example, "variant is
    // INVALID" matches but "Variant is invalid." does not.
    private fun isVariantInvalidException(exception: Exception): Boolean {
        return exception.message?.equals("Variant is invalid", ignoreCase = true) ?: false
    }

    // Logs with the exception's own tag for checkout creation errors and with a fixed tag
    // otherwise. It reinitialises the cart when the variant is invalid, then maps the exception to
    // a dialog message.
    private fun onError(exception: Exception) {
        if (exception is CheckoutCreationException) {
            logger.logError(exception.tag, exception.localizedMessage, exception)
        } else {
            logger.logError("Checkout Creation", exception.localizedMessage, exception)
        }

        // The cart reload runs in its own coroutine while the dialog message is chosen below.
        if (isVariantInvalidException(exception)) {
            viewModelScope.launch {
                cartRepository.initCart()
            }
        }

        // Generate localized message based on exception type
        val dialogMessageResId = when (exception) {
            is CheckoutCreationException.CheckoutThrottleTimedOut,
            is CheckoutCreationException.CheckoutThrottleQueueFailure -> {
                R.string.cart_failed_to_create_checkout_server_busy
            }
            is CheckoutCreationException.NetworkUnreachableException -> {
                R.string.cart_no_internet_connection
            }
            else -> {
                // if Variant Id not found then show dialog with not available message, otherwise keep generic msg
                if (isVariantInvalidException(exception)) {
                    R.string.cart_not_available
                } else if (
                    exception is CheckoutCreationException.GenericException ||
                    exception is UserException ||
                    exception is CheckoutCreationException.CheckoutThrottleQueueTokenNotFound
                ) {
                    R.string.cart_failed_to_create_checkout
                } else {
                    null // Other exception types - No Dialog
                }
            }
        }

        // Exceptions that map to null post nothing, so an unexpected exception type that does not
        // carry the invalid variant message only ends up in the log.
        dialogMessageResId?.let { checkoutCreationErrorLiveData.postValue(it) }
    }

    // Hides the rewards button when theme options hide the checkout loyalty icon, or when the
    // loyalty banner is set to hide on the cart and has a source. For example, hideOnCart true
    // with a null source still shows it. Otherwise, canRedeemRewards is collected for the life of
    // viewModelScope, with nulls skipped.
    private fun setupLoyaltyRewards() {
        val loyaltyIcon = themesRepository.loyaltyIcon
        val loyaltyBanner = loyaltyIcon?.data
        val canHideLoyaltyContent = belvirexConfiguration.themeOptions?.hideCheckoutLoyaltyIcon == true ||
                loyaltyBanner?.let { it.hideOnCart == true && it.source != null }.orFalse()

        if (canHideLoyaltyContent) {
            shouldShowMyRewardsButton.value = false
        } else {
            viewModelScope.launch {
                loyaltyRepository.canRedeemRewards
                    .filterNotNull()
                    .collect { showLoyalty ->
                        shouldShowMyRewardsButton.value = showLoyalty
                    }
            }
        }
    }

    // region Cart / Gift / Page

    private fun setupCartBanners() {
        // Hides the image banner up front when the cart is empty, then sets up the gift engine
        // banner when that engine is enabled, and finally loads the cart page.
        if (cartRepository.products.isEmpty()) {
            hideCartImageBannerLiveData.postValue(true)
        }

        if (giftEngineRepository.isEnabled) {
            setupGiftEngine()
        }
        getCartPage()
    }

    // Fetches the cart page settings, maps them together with the cached template variables into a
    // CartPage, and shows its header and trailing product blocks. When the fetch fails, null is
    // passed to the mapper.
    private fun getCartPage() {
        viewModelScope.launch {
            val mapper = cartCustomBlocksMapper
            val product =
                getCartCustomBlockResponse()
            val templateVariables = cartCustomBlocksCache.getVariables()
            val cartPage = mapper.mapBlocksToPage(product, templateVariables)
            showCustomBlocks(cartPage)
        }
    }

    // Returns null when the page of type "cart-page" is not a PageInfo.Cart or when the fetch
    // throws; errors are logged.
    private suspend fun getCartCustomBlockResponse(): CartPageSettings? {
        return try {
            pagesRepository?.let { it.getPageInfoByType("cart-page") as? PageInfo.Cart }?.cartPageSettings
        } catch (e: Exception) {
            logger.logError(LogHelper.getTAG(this), e.message, e)
            null
        }
    }

    // Nothing is shown when the mapper returns no page.
    private fun showCustomBlocks(cartPage: CartPage?) {
        cartPage?.let {
            showCustomHeader(it.cartCustomHeader)
            showTrailingProductListItem(it.cartCustomProductsList)
        }
    }

    // Only the first trailing block is used. Analytics are logged only when both its id and its
    // source URL are present, but the block is posted either way, and logCustomBlockInteraction
    // later matches against it.
    private fun showCustomHeader(cartCustomHeader: CartCustomHeader) {
        val block = cartCustomHeader.trailingCartCustomBlocks.firstOrNull() ?: return

        safeLet(block.customBlockId, block.sourceUrl) { customBlockId, sourceUrl ->
            analyticsHelper.logCustomBlockViewed(
                customBlockId = customBlockId,
                sourceUrl = sourceUrl,
                position = 0,
                location = CustomBlockLocation.cart,
                staticPosition = StaticPosition.above_products
            )
        }
        showCartCustomHeaderLiveData.postValue(block)
    }

    // Only the first block is shown, and only when its block id, custom block id and source URL
    // are all non-null; otherwise nothing is logged or posted. Its logged position is its own
    // index, and indexOf on the first element gives 0.
    private fun showTrailingProductListItem(cartCustomProductsList: CartCustomProductsList) {
        if (cartCustomProductsList.trailingCartCustomBlocks.isEmpty()) return

        val block = cartCustomProductsList.trailingCartCustomBlocks.firstOrNull() ?: return
        safeLet(
            block.blockId,
            block.customBlockId,
            block.sourceUrl
        ) { id, customBlockId, url ->
            analyticsHelper.logCustomBlockViewed(
                customBlockId = customBlockId,
                sourceUrl = url,
                position = cartCustomProductsList.trailingCartCustomBlocks.indexOf(block),
                location = CustomBlockLocation.cart,
                staticPosition = StaticPosition.cart_products_list_trailing
            )
            showCartCustomTrailingProductItemLiveData.postValue(
                CartViewItem.CustomViewItem(
                    id,
                    customBlockId,
                    url,
                    block.multiplier,
                    block.variables
                )
            )
        }
    }

    // Posts the banner only when the gift engine returns an image URL.
    private fun setupGiftEngine() {
        val giftBanner = giftEngineRepository.getCartBannerImageUrl()
        giftBanner?.let {
            showGiftWithPurchaseBannerLiveData.postValue(it)
        }
    }
    // endregion

    // region Favorites / Swipe / Order Protection

    private fun setupAddItemsFromFavorites() {
        // A missing theme option counts as enabled through orTrue. The wishlist must also be
        // enabled and the user logged in before the favorites prompt is computed.
        val isAddFavFromCartEnable = belvirexConfiguration.themeOptions?.isAddFavoritedFromCartEnabled.orTrue()
        val isWishListEnable = wishlistRepository.isWishlistEnabled
        val isUserLogin = userRepository.isUserLoggedIn()

        if (isAddFavFromCartEnable && isWishListEnable && isUserLogin) {
            getFavoritesInfo()
        }
    }

    // Example: three favorite variants give true and 3, while none give false and 0. Both values
    // are set with value, so this must run on the main thread.
    fun getFavoritesInfo() {
        val favorites = wishlistRepository.allFavoriteVariantIds
        val hasItems = favorites.isNotEmpty()
        showAddItemsFromFavLiveEvent.value = hasItems
        favItemsQuantityLiveEvent.value = favorites.size
    }

    private fun setupSwipeButtons() {
        // Like the favorites prompt, a missing theme option counts as enabled, and the wishlist
        // and login must both hold.
        val showSwipeButtons = belvirexConfiguration.themeOptions?.isFavoriteSwipeInCartEnable.orTrue()
            && wishlistRepository.isWishlistEnabled
            && userRepository.isUserLoggedIn()
        showSwipeButtonLiveEvent.postValue(showSwipeButtons)
    }

    // Returns the last value posted to the toggle; a value still pending from postValue is not
    // seen yet.
    private fun getOrderProtectionToggle(): CartViewItem.OrderProtectionToggle? {
        return toggleItemLiveData.value
    }

    // endregion

    // Clears the selected store, if one is set, and then clears the checkout
    // when it carries a shipping address.
    private suspend fun clearPreviousStoreSelection() {
        if (!storeLocatorRepository.getHasSelectedStore()) return

        storeLocatorRepository.updateSelectedStore(null)
        if (checkoutRepository.getCheckout()?.shippingAddress != null) {
            checkoutRepository.clear()
        }
    }

    // The cast throws a ClassCastException if the cache returns a different type.
    fun getCartCustomBlocksWebviewCache(): CustomBlockWebViewCache =
        cartCustomBlocksCache.getWebViewCache() as CustomBlockWebViewCache

    /**
     * Adds items from a cart custom block to the cart.
     */
    fun addToCartFromCustomBlock(
        items: List<CustomBlockCartItem>,
        blockId: String,
        staticPosition: StaticPosition,
    ) {
        // The spinner is set inside the coroutine. A UserException shows an error toast, any other
        // failure is only logged, and the interaction is logged only after a successful add.
        viewModelScope.launch {
            try {
                cartLoadingLiveData.postValue(true)
                addToCartFromCustomBlockUseCase(
                    items = items,
                    cartAddSource = CartAddSource.cart_custom_block,
                    cartUpdateSource = CartUpdateSource.cart_increase_quantity,
                )
                logCustomBlockInteraction(
                    blockId = blockId,
                    customBlockInteractionType = CustomBlockInteractionType.add_to_cart,
                    customBlockLocation = CustomBlockLocation.cart,
                    staticPosition = staticPosition,
                )
            } catch (e: UserException) {
                showCustomBlockToast(e.errorMessage(resourceRepository), toastType = ToastType.ERROR)
            } catch (e: Exception) {
                logger.logError(LogHelper.getTAG(this@CartViewModel), ADD_TO_CART_ERROR, e)
            } finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    /**
     * Removes items from the cart that were added via a cart custom block.
     */
    fun removeFromCartFromCustomBlock(
        items: List<CustomBlockCartItem>,
        blockId: String,
        staticPosition: StaticPosition,
    ) {
        // Follows the same error handling as addToCartFromCustomBlock. The interaction is logged
        // only after the items are removed.
        viewModelScope.launch {
            try {
                cartLoadingLiveData.postValue(true)
                removeCustomBlockCartItemsUseCase(
                    items = items,
                    source = CartUpdateSource.custom_block_remove,
                )
                logCustomBlockInteraction(
                    blockId = blockId,
                    customBlockInteractionType = CustomBlockInteractionType.remove_from_cart,
                    customBlockLocation = CustomBlockLocation.cart,
                    staticPosition = staticPosition,
                )
            } catch (e: UserException) {
                showCustomBlockToast(e.errorMessage(resourceRepository), toastType = ToastType.ERROR)
            } catch (e: Exception) {
                logger.logError(LogHelper.getTAG(this@CartViewModel), REMOVE_FROM_CART_ERROR, e)
            } finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    /**
     * Opens a product from a cart custom block.
     */
    fun openProductFromCartCustomBlock(
        productRawId: String,
        source: ProductViewSource,
        variantRawId: String?,
        blockId: String,
        staticPosition: StaticPosition,
    ) {
        viewModelScope.launch {
            try {
                cartLoadingLiveData.postValue(true)
                // The raw id is converted to a product id before the lookup. The product event is
                // posted before the interaction is logged.
                val product = shopifyProductsDataSource.findProductById(rawIdHelper.toProductId(productRawId))
                showCustomBlockProductLiveEvent.postValue(
                    ProductWithIntentParams(
                        product = product,
                        source = source,
                        variantRawId = variantRawId,
                    ),
                )
                logCustomBlockInteraction(
                    blockId = blockId,
                    customBlockInteractionType = CustomBlockInteractionType.product_viewed,
                    customBlockLocation = CustomBlockLocation.cart,
                    staticPosition = staticPosition,
                )
            } catch (e: UserException) {
                showCustomBlockToast(e.errorMessage(resourceRepository), toastType = ToastType.ERROR)
            } catch (e: Exception) {
                logger.logError(LogHelper.getTAG(this@CartViewModel), FETCH_AND_SHOW_PRODUCT_ERROR, e)
            } finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    // Stores the height in the custom block cache for use when the custom blocks are laid out.
    fun setCustomBlockDeviceHeight(height: Float) {
        cartCustomBlocksCache.setDeviceHeight(height)
    }

    // Shared by the custom block handlers above to report UserException messages to the screen.
    fun showCustomBlockToast(toast: String, toastType: ToastType) {
        showToastLiveEvent.postValue(toast to toastType)
    }

    fun applyDiscountOnCustomBlockAction(
        blockId: String,
        staticPosition: StaticPosition,
        discountCode: String
    ) {
        // applyDiscount only launches its work, so the interaction is logged right away, even if
        // the discount later fails.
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
        // Stored in job like the other discount calls, so cancelThrottle can cancel it.
        cartLoadingLiveData.postValue(true)

        job = viewModelScope.launch {
            try {
                // The interaction is logged only after the removal succeeds; failures go to
                // onError.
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
        // Reads the last posted header block. When no header has been posted or the ids differ,
        // nothing is logged. A null source URL is sent as an empty string.
        val customHeaderItem = showCartCustomHeaderLiveData.value
        if (customHeaderItem?.customBlockId == blockId) {
            analyticsHelper.logCustomBlockInteracted(
                pageId = blockId,
                url = customHeaderItem.sourceUrl ?: "",
                id = blockIndex,
                customBlockInteractionType = customBlockInteractionType,
                customBlockLocation = customBlockLocation,
                position = staticPosition
            )
        }
    }

    // The block position is passed unchanged to the screen, which performs the scroll.
    fun customBlockScrollToTop(blockPosition: Int) {
        scrollLiveEvent.postValue(ScrollEvent.ScrollToTop(blockPosition))
    }

    fun customBlockScrollToBottom(blockPosition: Int) {
        scrollLiveEvent.postValue(ScrollEvent.ScrollToBottom(blockPosition))
    }

    // Each call builds a new handler that posts the throwable's message, which may be null, to
    // discountErrorLiveData. As a CoroutineExceptionHandler, it acts only on uncaught exceptions
    // in coroutines started with it.
    private fun getDiscountExceptionHandler(): CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        discountErrorLiveData.postValue(throwable.message)
    }
}
