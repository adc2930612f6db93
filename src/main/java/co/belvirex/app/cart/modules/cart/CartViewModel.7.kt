package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.app.cart.modules.cartcustomblocks.CartCustomBlocksCacheInterface
import co.belvirex.app.cart.modules.cartcustomblocks.CartCustomBlocksMapper
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.giftengine.GiftEngineRepository
import co.belvirex.app.utils.repositories.loyalty.LoyaltyRepositoryInterface
import co.belvirex.app.utils.repositories.wishlist.WishlistRepositoryInterface
import co.belvirex.app.utils.sealeds.exceptions.CheckoutCreationException
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.interfaces.UserRepositoryInterface
import co.belvirex.commondomain.utils.LogHelper
import co.belvirex.commondomain.utils.SingleLiveEvent
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface
import co.belvirex.commonui.pokos.CartCustomBlock
import co.belvirex.commonui.pokos.CartCustomHeader
import co.belvirex.commonui.pokos.CartCustomProductsList
import co.belvirex.commonui.pokos.CartPage
import co.belvirex.multiplatform.models.pages.PageInfo
import co.belvirex.multiplatform.models.pages.cart.CartPageSettings
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface
import co.belvirex.utilities.LogHelperInterface
import co.belvirex.utilities.extensions.kotlin.orFalse
import co.belvirex.utilities.extensions.kotlin.orTrue
import co.belvirex.utilities.extensions.kotlin.generics.safeLet
import com.belvirex.tracker.events.CustomBlockLocation
import com.belvirex.tracker.events.StaticPosition
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull

class CartViewModel : ViewModel() {

    // region Dependencies
    private lateinit var checkoutCreationErrorLiveData: MutableLiveData<Int>

    internal lateinit var logger: LogHelperInterface
    private lateinit var cartRepository: CartRepositoryInterface
    private lateinit var belvirexConfiguration: BelvirexConfigurationInterface
    internal lateinit var loyaltyRepository: LoyaltyRepositoryInterface
    private lateinit var analyticsHelper: AnalyticsInterface
    internal lateinit var wishlistRepository: WishlistRepositoryInterface
    private lateinit var userRepository: UserRepositoryInterface
    private lateinit var giftEngineRepository: GiftEngineRepository
    private lateinit var cartCustomBlocksCache: CartCustomBlocksCacheInterface
    private lateinit var cartCustomBlocksMapper: CartCustomBlocksMapper
    private var pagesRepository: PagesRepositoryInterface? = null
    private lateinit var themesRepository: ThemesRepositoryInterface
    // endregion

    private lateinit var shouldShowMyRewardsButton: MutableLiveData<Boolean>
    internal lateinit var toggleItemLiveData: MutableLiveData<CartViewItem.OrderProtectionToggle>
    private lateinit var hideCartImageBannerLiveData: SingleLiveEvent<Boolean>

    private fun onError(exception: Exception) {
        if (exception is CheckoutCreationException) {
            logger.logError(exception.tag, exception.localizedMessage, exception)
        } else {
            logger.logError("Checkout Creation", exception.localizedMessage, exception)
        }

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

        dialogMessageResId?.let { checkoutCreationErrorLiveData.postValue(it) }
    }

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
    private lateinit var showGiftWithPurchaseBannerLiveData: SingleLiveEvent<String>
    private lateinit var showCartCustomHeaderLiveData: SingleLiveEvent<CartCustomBlock>

    private fun setupCartBanners() {
        if (cartRepository.getProducts().isEmpty()) {
            hideCartImageBannerLiveData.postValue(true)
        }

        if (giftEngineRepository.isEnabled) {
            setupGiftEngine()
        }
        getCartPage()
    }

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

    private suspend fun getCartCustomBlockResponse(): CartPageSettings? {
        return try {
            pagesRepository?.let { it.getPageInfoByType("cart-page") as? PageInfo.Cart }?.cartPageSettings
        } catch (e: Exception) {
            logger.logError(LogHelper.getTAG(this), e.message, e)
            null
        }
    }

    private fun showCustomBlocks(cartPage: CartPage?) {
        cartPage?.let {
            showCustomHeader(it.cartCustomHeader)
            showTrailingProductListItem(it.cartCustomProductsList)
        }
    }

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

    private fun setupGiftEngine() {
        val giftBanner = giftEngineRepository.getCartBannerImageUrl()
        giftBanner?.let {
            showGiftWithPurchaseBannerLiveData.postValue(it)
        }
    }
    // endregion

    // region Favorites / Swipe / Order Protection
    private lateinit var showSwipeButtonLiveEvent: SingleLiveEvent<Boolean>
    private lateinit var showAddItemsFromFavLiveEvent: SingleLiveEvent<Boolean>
    private lateinit var favItemsQuantityLiveEvent: SingleLiveEvent<Int>

    private fun setupAddItemsFromFavorites() {
        val isAddFavFromCartEnable = belvirexConfiguration.themeOptions?.isAddFavoritedFromCartEnabled.orTrue()
        val isWishListEnable = wishlistRepository.isWishlistEnabled
        val isUserLogin = userRepository.isUserLoggedIn

        if (isAddFavFromCartEnable && isWishListEnable && isUserLogin) {
            getFavoritesInfo()
        }
    }

    fun getFavoritesInfo() {
        val favorites = wishlistRepository.allFavoriteVariantIds
        val hasItems = favorites.isNotEmpty()
        showAddItemsFromFavLiveEvent.value = hasItems
        favItemsQuantityLiveEvent.value = favorites.size
    }

    private fun setupSwipeButtons() {
        val showSwipeButtons = belvirexConfiguration.themeOptions?.isFavoriteSwipeInCartEnable.orTrue()
            && wishlistRepository.isWishlistEnabled
            && userRepository.isUserLoggedIn
        showSwipeButtonLiveEvent.postValue(showSwipeButtons)
    }

    private fun getOrderProtectionToggle(): CartViewItem.OrderProtectionToggle? {
        return toggleItemLiveData.value
    }

    // endregion
}
