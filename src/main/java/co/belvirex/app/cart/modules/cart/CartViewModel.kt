package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.BelvirexBaseApplication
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
import co.belvirex.app.models.ProductWithIntentParams
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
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
import co.belvirex.commondomain.utils.LogHelper
import co.belvirex.commondomain.utils.SingleLiveEvent
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface
import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import co.belvirex.commonui.pokos.CartCustomBlock
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.datamodel.helpers.RawIdHelperInterface
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface
import co.belvirex.utilities.LogHelperInterface
import kotlinx.coroutines.Job
import java.math.BigDecimal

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
    private val orderProtectionUseCases: OrderProtectionUseCasesInterface = OrderProtectionUseCases(),
    private val showDiscountAndGiftCardsUseCase: ShowDiscountAndGiftCardsUseCase = ShowDiscountAndGiftCardsUseCase(),
    private val getCheckoutDestinationUseCase: GetCheckoutDestinationUseCase = GetCheckoutDestinationUseCase(),
    private val fetchOrderProtectionQuoteUseCase: FetchOrderProtectionQuoteUseCase = FetchOrderProtectionQuoteUseCase(),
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
        const val ADD_TO_CART_ERROR = "failed addToCart"
        const val DISCOUNT_CODE_DELAY = 1000L
        const val FETCH_AND_SHOW_PRODUCT_ERROR = "failed fetchAndShowProduct"
        const val REMOVE_FROM_CART_ERROR = "failed removeFromCart"
    }

    private var job: Job? = null

    // LIVEDATA MUTABLE
    private val toolbarTextLiveData: MutableLiveData<Int> = MutableLiveData()
    private val discountErrorLiveData = MutableLiveData<String>()
    private val checkoutCreationErrorLiveData = MutableLiveData<Int>()

    // LIVEDATA
    private val hideCartImageBannerLiveData = SingleLiveEvent<Boolean>()
    private lateinit var routeProtectionQuoteLiveDataFailure: SingleLiveEvent<Exception>
    private val itemsCountLiveData = cartRepository.itemsCountLiveData
    private val compareAtPriceLiveData = cartRepository.compareAtPriceLiveData
    private val paymentDueLiveData = cartRepository.paymentDueLiveData
    private val discountCodesLiveData = cartRepository.discountCodesLiveData
    private val giftCardMessageLiveData = cartRepository.giftCardMessageLiveData
    private val hasDiscountLiveData = cartRepository.hasDiscountLiveData
    private val freeGiftRemovedMessageLiveData = cartRepository.freeGiftRemovedMessageLiveData
    private val giftCardErrorLiveData = cartRepository.giftCardErrorLiveData
    private val startLoginLiveEvent: SingleLiveEvent<PaymentType> =
        checkoutRoutingRepository.logoutStartRequirementLiveData
    private val startCheckoutLiveEvent: SingleLiveEvent<CheckoutNavigation> =
        checkoutRoutingRepository.startCheckoutLiveData
    private val showPaymentOptionsLiveEvent: SingleLiveEvent<List<PaymentType>> =
        checkoutRoutingRepository.showPaymentOptionsLiveData
    private val showShippingOptionsLiveEvent = SingleLiveEvent<Unit>()
    private val showStoreLocatorLiveEvent = SingleLiveEvent<Unit>()
    private val showQuickUpdateLiveEvent = SingleLiveEvent<CartItem>()
    private val showQueueDialogInfoLiveData =
        cartRepository.showQueueDialogInfoLiveData
    private val shouldShowMyRewardsButton = MutableLiveData<Boolean>()
    private val isCheckoutBeingThrottledLiveData = checkoutRoutingRepository.isCheckoutBeingThrottledLiveData
    private val rewardsBalanceLiveData = loyaltyRepository.rewardsBalanceLiveData
    private val showLoyaltyDotHighlightLiveData = loyaltyRepository.showLoyaltyDotHighlightLiveData
    private val showSwipeButtonLiveEvent: SingleLiveEvent<Boolean> = wishlistRepository.showSwipeButtonLiveEvent
    private val showAddItemsFromFavLiveEvent: SingleLiveEvent<Boolean> = wishlistRepository.showAddItemsFromFavLiveEvent
    private val favItemsQuantityLiveEvent: SingleLiveEvent<Int> = wishlistRepository.favItemsQuantityLiveEvent
    private val refreshProductAtIndexLiveEvent: SingleLiveEvent<Int> = wishlistRepository.refreshProductAtIndexLiveEvent
    private val showDiscountCodeDialogLiveEvent: SingleLiveEvent<List<String>> =
        checkoutRoutingRepository.showDiscountCodeDialogLiveData
    private val checkoutUpdateErrorLiveData: SingleLiveEvent<UserException> = SingleLiveEvent()
    val checkoutLoadingStateLiveData = checkoutRoutingRepository.checkoutLoadingStateLiveData
    private val showGiftWithPurchaseBannerLiveData: SingleLiveEvent<String> = giftEngineRepository.showGiftWithPurchaseMessageLiveData
    private val showGiftWithPurchaseDialogLiveData:SingleLiveEvent<Boolean> = giftEngineRepository.showGiftWithPurchaseDialogLiveData
    private val showCartCustomHeaderLiveData: SingleLiveEvent<CartCustomBlock> =  SingleLiveEvent()
    private val showCartCustomTrailingProductItemLiveData: SingleLiveEvent<CartViewItem.CustomViewItem> =  SingleLiveEvent()
    private val checkoutCreatedEvent = checkoutRoutingRepository.checkoutCreatedLiveEvent
    private val showWishlistAddSelectorDialogLiveData = wishlistRepository.showWishlistAddSelectorDialogLiveData
    private val showWishlistRemoveSelectorDialogLiveData = wishlistRepository.showWishlistRemoveSelectorDialogLiveData
    private val showDiscountButtonLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val showGiftCardButtonLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val checkoutLayoutVisibilityLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val discountLayoutVisibilityLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val showCustomBlockProductLiveEvent: SingleLiveEvent<ProductWithIntentParams> = SingleLiveEvent()
    private val showToastLiveEvent: SingleLiveEvent<Pair<String, ToastType>> = SingleLiveEvent()
    private val scrollLiveEvent: SingleLiveEvent<ScrollEvent> = SingleLiveEvent()
    private val showShopPayButtonLiveData = cartRepository.showShopPayButtonLiveData


    // SOURCES
    private val checkoutChangeListener: MediatorLiveData<Unit> = MediatorLiveData()
    private val checkoutWarningMessageLiveData: LiveData<String> = cartRepository.checkoutWarningMessageLiveData
    private lateinit var toggleItemLiveData: MutableLiveData<CartViewItem.OrderProtectionToggle>

    // LIVEDATA COLLECTION ZONE
    private val productsLiveData: MediatorLiveData<List<CartViewItem>> = MediatorLiveData()

    // Parent job for the countdown timer, created on first use
    private val countdownTimerJob: Job by lazy { Job() }

    private val cartLoadingLiveData = MutableLiveData<Boolean>()
    private val loadingLiveData: MediatorLiveData<Boolean> = MediatorLiveData()
}
