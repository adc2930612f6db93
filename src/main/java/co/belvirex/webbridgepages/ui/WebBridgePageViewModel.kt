/*
 * Shows web-based pages (Phoenix, Phoenix multi-page and hybrid) inside a view and turns actions
 * requested by those pages into app behaviour. loadPage and loadUrl resolve a PageInfo and publish
 * it through webBridgePageInfoLiveData. bindWebBridgePageBlock stores the current block and binds
 * a cached web view; later cart, product and discount calls use that stored block to pick their
 * analytics and cart sources. Those actions run in viewModelScope, log a custom block interaction
 * on success and report outcomes through event fields the view observes. Clearing the view model
 * clears the shared page cache.
 */
package co.belvirex.webbridgepages.ui

import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import co.belvirex.app.models.ProductWithIntentParams
import co.belvirex.app.modules.base.BaseViewModel
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.dataSources.shopify.products.ProductsDataSourceInterface
import co.belvirex.app.utils.dialogs.gatedlogin.GatedLoginRepository
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface
import co.belvirex.app.utils.usecases.ShowGatedLoginDialogUseCase
import co.belvirex.app.utils.usecases.cart.ApplyDiscountUseCase
import co.belvirex.app.utils.usecases.cart.RemoveDiscountsUseCase
import co.belvirex.commondomain.enums.ToastType
import co.belvirex.commondomain.enums.webbridgepages.WebBridgePageType
import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.interfaces.AddToCartFromCustomBlockUseCaseInterface
import co.belvirex.commondomain.interfaces.AppConfigRepositoryInterface
import co.belvirex.commondomain.interfaces.RemoveCustomBlockCartItemsUseCaseInterface
import co.belvirex.commondomain.interfaces.UserRepositoryInterface
import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem
import co.belvirex.commondomain.repositories.GatedLoginRepositoryInterface
import co.belvirex.commondomain.usecases.UrlFieldSubstitutionUseCase
import co.belvirex.commondomain.utils.LogHelper.TAG
import co.belvirex.commondomain.utils.SingleLiveEvent
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface
import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import co.belvirex.commonui.listeners.CustomBlockListeners
import co.belvirex.commonui.pokos.webbridgepages.WebBridgePageBlock
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.multiplatform.models.pages.PageInfo
import co.belvirex.utilities.LogHelperInterface
import co.belvirex.utilities.extensions.kotlin.orFalse
import co.belvirex.utilities.extensions.kotlin.strings.appendParamsToUrl
import co.belvirex.utilities.models.QueryParameters
import co.belvirex.webbridgepages.di.WebBridgePageCacheInterface
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartUpdateSource
import com.belvirex.tracker.events.CustomBlockInteractionType
import com.belvirex.tracker.events.CustomBlockLocation
import com.belvirex.tracker.events.ProductViewSource
import dagger.Lazy
import java.util.Locale
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * themeV2Colors and shopifyStoreRepository are plain constructor parameters, not properties; they
 * are used only once, to build showGatedLoginDialogUseCase. The page cache is injected as a dagger
 * Lazy, so it is created on the first get() call.
 */
class WebBridgePageViewModel @Inject constructor(
    private val pageRepository: PagesRepositoryInterface,
    private val resourceRepository: ResourceRepositoryInterface,
    private val analyticsHelper: AnalyticsInterface,
    private val webBridgePageBlocksCache: Lazy<WebBridgePageCacheInterface>,
    private val productsDataSource: ProductsDataSourceInterface,
    private val logger: LogHelperInterface,
    private val belvirexConfiguration: BelvirexConfigurationInterface,
    internal val addToCartFromCustomBlockUseCase: AddToCartFromCustomBlockUseCaseInterface,
    private val removeCustomBlockCartItemsUseCase: RemoveCustomBlockCartItemsUseCaseInterface,
    private val applyDiscountUseCase: ApplyDiscountUseCase,
    private val removeDiscountsUseCase: RemoveDiscountsUseCase,
    private val userRepository: UserRepositoryInterface,
    private val urlFieldSubstitutionUseCase: UrlFieldSubstitutionUseCase,
    private val featureFlagRepository: FeatureFlagRepositoryInterface,
    private val appConfigRepository: AppConfigRepositoryInterface,
    themeV2Colors: ThemeV2Colors,
    shopifyStoreRepository: ShopifyStoreRepositoryInterface,
    ) : BaseViewModel() {

    /**
     * Set by bindWebBridgePageBlock. While it is null, the page-type helpers fall back to Phoenix
     * sources and locations, getShouldListenForTitleChanges returns false, and logUpdateCartNote
     * and logUpdateCartAttributes log nothing.
     */
    internal var webBridgePageBlock: WebBridgePageBlock? = null

    /**
     * Refers to the GatedLoginRepository object itself. addToCart reads
     * GatedLoginRepository.shouldLaunchGatedLoginDialog directly and stores pending items through
     * this field, so both act on the same shared state.
     */
    val gatedLoginRepository: GatedLoginRepositoryInterface = GatedLoginRepository

    /**
     * Regular LiveData holding the resolved page, so an observer that attaches later still
     * receives the latest value.
     */
    val webBridgePageInfoLiveData = MutableLiveData<PageInfo>()

    /**
     * Event fields the view reacts to: payload events are sent with postValue, and the Unit events
     * are sent with call().
     */
    val showProductLiveEvent = SingleLiveEvent<ProductWithIntentParams>()
    val showCartLiveEvent = SingleLiveEvent<Unit>()
    val showToastLiveEvent = SingleLiveEvent<Pair<String, ToastType>>()
    val showCollectionLiveEvent = SingleLiveEvent<String>()
    val showGatedLoginDialogLiveEvent = SingleLiveEvent<Unit>()

    val showGatedLoginDialogUseCase: ShowGatedLoginDialogUseCase = ShowGatedLoginDialogUseCase(
        resourceRepository,
        shopifyStoreRepository,
        themeV2Colors
    )

    /**
     * Read on every access instead of being cached, so a change in theme options affects the next
     * addToCart. A null themeOptions or null floatingCart counts as disabled.
     */
    private val floatingCartEnabled: Boolean
        get() = belvirexConfiguration.themeOptions?.floatingCart.orFalse()

    /**
     * Clears the whole shared page cache when this view model is destroyed. Calling get() here
     * creates the cache if nothing used it before.
     */
    override fun onCleared() {
        webBridgePageBlocksCache.get().clear()
        super.onCleared()
    }

    /**
     * Only single Phoenix pages listen for title changes. The result is false for hybrid and
     * multi-page pages, and false before any block is bound.
     */
    fun getShouldListenForTitleChanges(): Boolean =
        webBridgePageBlock?.webBridgePageType == WebBridgePageType.PHOENIX_PAGE

    /**
     * Binds support for a WebBridgePageBlock to the given viewGroup
     *
     * @param webBridgePageBlock WebBridgePageBlock
     * @param customBlockListeners CustomBlockListeners
     */
    fun bindWebBridgePageBlock(
        webBridgePageBlock: WebBridgePageBlock,
        viewGroup: ViewGroup,
        customBlockListeners: CustomBlockListeners
    ) {
        // Stored first so that later cart, product, discount and analytics calls derive their page
        // type from this block.
        this.webBridgePageBlock = webBridgePageBlock

        // The cache's shared variables are passed as URL params. Scrolling is disabled unless the
        // JavaScript scroll flag is on, the web bridge follows shouldEnabledWebBridge, and the
        // reloading screen is always off here.
        webBridgePageBlocksCache.get().webViewCache.bind(
            customBlockView = viewGroup,
            pageId = webBridgePageBlock.pageId,
            sourceUrl = webBridgePageBlock.sourceUrl,
            params = webBridgePageBlocksCache.get().variables,
            listener = customBlockListeners,
            useMaxDeviceHeight = true,
            disableScroll = !featureFlagRepository.isJavascriptScrollEnabled(),
            withWebBridge = shouldEnabledWebBridge(webBridgePageBlock),
            showReloadingScreen = false
        )

        // Logs a view on every bind, with no position, keyed by the block's page id and source
        // URL.
        analyticsHelper.logCustomBlockViewed(
            customBlockId = webBridgePageBlock.pageId,
            sourceUrl = webBridgePageBlock.sourceUrl,
            position = null,
            location = webBridgePageBlock.webBridgePageType.getCustomBlockLocation(),
        )
    }

    /**
     * Sets the static height of the device
     *
     * @param deviceHeight The height to be set
     */
    fun setCustomBlockDeviceHeight(deviceHeight: Float) {
        // The height is stored on the shared cache, not on this view model, so every view bound
        // through that cache sees the same value.
        webBridgePageBlocksCache.get().setDeviceHeight(deviceHeight)
    }

    /**
     * Load a URL as a hybrid page
     */
    fun loadUrl(url: String) {
        // Publishes a hybrid page directly, without a repository lookup and without URL
        // substitution or extra params. Gated access is never bypassed on this path.
        webBridgePageInfoLiveData.value = PageInfo.WebBridge.Hybrid(
            url = url,
            bypassGatedAccess = false,
            gatedUrl = ""
        )
    }

    /**
     * Looks up the page in a coroutine and publishes a copy with rebuilt URLs. Any PageInfo that
     * is not one of the three web bridge kinds publishes nothing, so observers keep the previous
     * value.
     */
    fun loadPage(pageId: String, queryParams: QueryParameters) {
        viewModelScope.launch {
            when (val pageInfo = pageRepository.getPageInfoById(pageId)) {
                is PageInfo.WebBridge.Phoenix -> {
                    // Phoenix and multi-page pages get the default "lang" param. The hybrid branch
                    // below uses the caller's params unchanged.
                    val params = addDefaultQueryParams(queryParams)
                    webBridgePageInfoLiveData.value = pageInfo.copy(
                        url = buildUrl(pageInfo.url, params),
                        bypassGatedAccess = if (pageInfo.isCustomerAuthRequired) {
                            // bypassGatedAccess is true only when the page requires customer auth
                            // and the user is not logged in. When auth is not required, the else
                            // branch yields that same false flag.
                            !userRepository.isUserLoggedIn()
                        } else {
                            pageInfo.isCustomerAuthRequired
                        }
                    )
                }
                is PageInfo.WebBridge.PhoenixMultiPage -> {
                    val params = addDefaultQueryParams(queryParams)
                    // Every tab URL goes through buildUrl with the same params. The page's other
                    // fields are copied as they are, and no gated-access value is recomputed for
                    // multi-page pages.
                    webBridgePageInfoLiveData.value = pageInfo.copy(
                        tabs = pageInfo.tabs
                            .map { tab ->
                                tab.copy(
                                    url = buildUrl(tab.url, params)
                                )
                            }
                            .toImmutableList()
                    )
                }
                is PageInfo.WebBridge.Hybrid -> {
                    // Hybrid pages get the same gated-access rule as Phoenix pages, but no "lang"
                    // param is added.
                    webBridgePageInfoLiveData.value = pageInfo.copy(
                        url = buildUrl(pageInfo.url, queryParams),
                        bypassGatedAccess = if (pageInfo.isCustomerAuthRequired) {
                            !userRepository.isUserLoggedIn()
                        } else {
                            pageInfo.isCustomerAuthRequired
                        }
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * When the flag is on and no param key equals "lang" exactly (case-sensitive), it appends
     * "lang" with the default locale's language upper-cased. For example, with an English default
     * locale, [("utm", ["x"])] becomes [("utm", ["x"]), ("lang", ["EN"])]. An existing "lang"
     * entry is kept whatever its values, and with the flag off the params are returned untouched.
     */
    private fun addDefaultQueryParams(queryParams: QueryParameters): QueryParameters {
        return if (featureFlagRepository.shouldAttachLangToPhoenixQueryParams()) {
            // Check if "lang" already exists
            val hasLangParam = queryParams.params.any { it.first == "lang" }
            if (hasLangParam) {
                queryParams
            } else {
                // Add "lang" param to request
                QueryParameters(
                    params = queryParams.params + listOf(
                        "lang" to listOf(
                            Locale.getDefault().language.uppercase()
                        )
                    )
                )
            }
        } else {
            queryParams
        }
    }


    /**
     * Support launching into a product page
     *
     * @param productId The product id to open to
     * @param source The source of the product view
     * @param variantRawId The variant id of the product to open to
     */
    fun openProduct(
        productId: String,
        source: ProductViewSource,
        variantRawId: String? = null,
        blockId: String,
        blockSource: String? = null,
        blockIndex: Int? = null
    ) {
        // The raw id is converted with RawIdHelper.toProductId before the lookup. Any exception is
        // logged, and then no event is posted and no interaction is recorded; hideLoading runs in
        // finally on every path.
        viewModelScope.launch {
            try {
                showLoading()
                val product = productsDataSource.findProductById(RawIdHelper.toProductId(productId))
                val productWithIntent = ProductWithIntentParams(
                    product = product,
                    source = source,
                    variantRawId = variantRawId,
                )

                // The event is posted before analytics logging, so an error from the logging call
                // is only logged and does not undo the navigation.
                showProductLiveEvent.postValue(productWithIntent)

                logCustomBlockInteraction(
                    blockId = blockId,
                    blockSource = blockSource,
                    blockIndex = blockIndex,
                    customBlockInteractionType = CustomBlockInteractionType.product_viewed
                )
            } catch (e: Exception) {
                logger.logError(TAG, FETCH_AND_SHOW_PRODUCT_ERROR, e)
            } finally {
                hideLoading()
            }
        }
    }

    /**
     * When the repository reports the login as complete, the follow-up runs in a new coroutine.
     * When it does not, the parked items are dropped so a later login cannot add them.
     */
    fun onGatedLoginCompleted() {
        gatedLoginRepository.run {
            if (gatedLoginComplete) {
                viewModelScope.launch {
                    // this@run is the repository, this@WebBridgePageViewModel is this view model,
                    // and the trailing this is the launched CoroutineScope. All three are handed
                    // to WebBridgePageViewModelOnGatedLoginCompletedClosure1x1, which is then
                    // invoked.
                    WebBridgePageViewModelOnGatedLoginCompletedClosure1x1(this@run, this@WebBridgePageViewModel)(this)
                }
            } else {
                // User canceled login process
                clearPendingItems()
            }
        }
    }

    /**
     * Support adding items to the cart
     *
     * @param items The items to add
     */
    fun addToCart(
        items: List<CustomBlockCartItem>,
        blockId: String,
        blockSource: String? = null,
        blockIndex: Int? = null
    ) {
        // When the gated login dialog must show, the items are parked in the repository and the
        // dialog event fires; nothing is added to the cart yet. Completing the login continues
        // through onGatedLoginCompleted, and cancelling it clears the parked items.
        if (GatedLoginRepository.shouldLaunchGatedLoginDialog) {
            gatedLoginRepository.setCustomBlockPendingItems(items)
            showGatedLoginDialogLiveEvent.call()
        } else {
            viewModelScope.launch {
                try {
                    showLoading()

                    // Both sources are Phoenix unless the bound block is a hybrid page, and this
                    // includes the case where no block is bound.
                    addToCartFromCustomBlockUseCase(
                        items = items,
                        cartAddSource = webBridgePageBlock?.webBridgePageType.getCartAddSource(),
                        cartUpdateSource = webBridgePageBlock?.webBridgePageType.getCartUpdateSource()
                    )

                    logCustomBlockInteraction(
                        blockId = blockId,
                        blockSource = blockSource,
                        blockIndex = blockIndex,
                        customBlockInteractionType = CustomBlockInteractionType.add_to_cart
                    )

                    // The cart screen opens only when the floating cart is disabled. A failure
                    // earlier in the try jumps to catch, so the cart screen is skipped then as
                    // well.
                    if (!floatingCartEnabled) {
                        showCartLiveEvent.call()
                    }
                } catch (e: Exception) {
                    logger.logError(TAG, ADD_TO_CART_ERROR, e)
                } finally {
                    hideLoading()
                }
            }
        }
    }

    /**
     * Follows the same loading, logging and error pattern as addToCart, but has no gated login
     * check and never opens the cart. Only the update source is passed.
     */
    fun removeFromCartFromCustomBlock(
        items: List<CustomBlockCartItem>,
        blockId: String,
        blockSource: String? = null,
        blockIndex: Int? = null
    ){
        viewModelScope.launch {
            try {
                showLoading()

                removeCustomBlockCartItemsUseCase.invoke(
                    items = items,
                    source = webBridgePageBlock?.webBridgePageType.getCartUpdateSource()
                )

                logCustomBlockInteraction(
                    blockId = blockId,
                    blockSource = blockSource,
                    blockIndex = blockIndex,
                    customBlockInteractionType = CustomBlockInteractionType.remove_from_cart
                )
            } catch (e: Exception) {
                logger.logError(TAG, REMOVE_FROM_CART_ERROR, e)
            } finally {
                hideLoading()
            }
        }
    }

    /**
     * Support showing a shop toast
     *
     * @param toast The message to show
     * @param toastType The type of toast to show
     */
    fun showToast(toast: String, toastType: ToastType) {
        showToastLiveEvent.postValue(toast to toastType)
    }

    /**
     * Support opening a collection
     *
     * @param collectionRawId The id of the collection to open
     */
    fun openCollection(collectionRawId: String) {
        showCollectionLiveEvent.postValue(collectionRawId)
    }

    /**
     * Unlike the cart calls, this shows no loading indicator.
     */
    fun applyDiscount(
        discount: String,
        blockId: String,
        blockSource: String? = null,
        blockIndex: Int? = null
    ) {
        viewModelScope.launch {
            try {
                applyDiscountUseCase(discount)

                logCustomBlockInteraction(
                    blockId = blockId,
                    blockSource = blockSource,
                    blockIndex = blockIndex,
                    customBlockInteractionType = CustomBlockInteractionType.discount_applied
                )
            } catch (e: UserException) {
                // This catch must stay before the general Exception catch. In the reverse order,
                // the general handler would take every UserException and the user would see no
                // toast.
                showToast(e.errorMessage(resourceRepository), ToastType.ERROR)
            } catch (e: Exception) {
                // Any other failure is only logged with the exception's own message, and the user
                // sees nothing.
                logger.logError(TAG, e.message, throwable = e)
            }
        }
    }

    fun removeDiscounts(
        blockId: String,
        blockSource: String? = null,
        blockIndex: Int? = null
    ) {
        // Failures are only logged; the user gets no toast and no loading state.
        viewModelScope.launch {
            try {
                removeDiscountsUseCase()

                logCustomBlockInteraction(
                    blockId = blockId,
                    blockSource = blockSource,
                    blockIndex = blockIndex,
                    customBlockInteractionType = CustomBlockInteractionType.discounts_removed
                )
            } catch (e: Exception) {
                logger.logError(TAG, e.message, throwable = e)
            }
        }
    }

    fun logUpdateCartNote() {

        // Logs against the bound block's page id and source URL, not caller-supplied ids, with a
        // null id. It does nothing when no block is bound.
        webBridgePageBlock?.let {

            analyticsHelper.logCustomBlockInteracted(
                pageId = it.pageId,
                url = it.sourceUrl,
                id = null,
                customBlockInteractionType = CustomBlockInteractionType.update_cart_note,
                customBlockLocation = it.webBridgePageType.getCustomBlockLocation(),
            )
        }
    }

    fun logUpdateCartAttributes() {
        webBridgePageBlock?.let {

            analyticsHelper.logCustomBlockInteracted(
                pageId = it.pageId,
                url = it.sourceUrl,
                id = null,
                customBlockInteractionType = CustomBlockInteractionType.update_cart_attributes,
                customBlockLocation = it.webBridgePageType.getCustomBlockLocation(),
            )
        }
    }

    /**
     * Field substitution runs on the raw URL before params are appended, so the appended param
     * values are never substituted.
     */
    private fun buildUrl(rawUrl: String, queryParams: QueryParameters): String {
        val result = urlFieldSubstitutionUseCase.invoke(rawUrl)

        val uri = result.appendParamsToUrl(queryParams)
        return uri.toString()
    }

    /**
     * Any value other than HYBRID_PAGE, including null and PHOENIX_MULTI_PAGE, maps to
     * phoenix_page. The two helpers below follow the same rule for update sources and block
     * locations.
     */
    internal fun WebBridgePageType?.getCartAddSource(): CartAddSource {
        return if(this == WebBridgePageType.HYBRID_PAGE) {
            CartAddSource.hybrid_page
        } else {
            CartAddSource.phoenix_page
        }
    }

    internal fun WebBridgePageType?.getCartUpdateSource(): CartUpdateSource {
        return if(this == WebBridgePageType.HYBRID_PAGE) {
            CartUpdateSource.hybrid_page
        } else {
            CartUpdateSource.phoenix_page
        }
    }

    private fun WebBridgePageType?.getCustomBlockLocation(): CustomBlockLocation {
        return if(this == WebBridgePageType.HYBRID_PAGE) {
            CustomBlockLocation.hybrid_page
        } else {
            CustomBlockLocation.phoenix_page
        }
    }

    /**
     * Log this block interaction, figure out which page type we are looking at from the block
     */
    private fun logCustomBlockInteraction(
        blockId: String,
        blockSource: String? = null,
        blockIndex: Int? = null,
        customBlockInteractionType: CustomBlockInteractionType,
    ) {
        // blockId becomes pageId, blockSource becomes url and blockIndex becomes id. The location
        // comes from the bound block, not from the caller.
        analyticsHelper.logCustomBlockInteracted(
            pageId = blockId,
            url = blockSource,
            id = blockIndex,
            customBlockInteractionType = customBlockInteractionType,
            customBlockLocation = webBridgePageBlock?.webBridgePageType.getCustomBlockLocation(),
        )
    }

    // Phoenix pages always use the web bridge; hybrid pages only when the app config enables it
    private fun shouldEnabledWebBridge(webBridgePageBlock: WebBridgePageBlock): Boolean =
        when (webBridgePageBlock.webBridgePageType) {
            WebBridgePageType.PHOENIX_PAGE -> true
            WebBridgePageType.HYBRID_PAGE -> {
                // Reads the app config's current value once, at bind time. A config that has not
                // loaded yet, or has no feature flags, disables the bridge for this binding.
                appConfigRepository.appConfigLiveData.value?.featureFlags?.isWebBridgeEnabled.orFalse()
            }
            // Multi-page pages are treated like Phoenix pages. This when has no else, so a new
            // page type will not compile until it is handled here.
            WebBridgePageType.PHOENIX_MULTI_PAGE -> true
        }

    /**
     * Fixed messages for the openProduct, addToCart and removeFromCartFromCustomBlock failures.
     * The discount methods log the exception's own message instead.
     */
    companion object {
        const val ADD_TO_CART_ERROR = "failed addToCart"
        const val FETCH_AND_SHOW_PRODUCT_ERROR = "failed fetchAndShowProduct"
        const val REMOVE_FROM_CART_ERROR = "failed removeFromCart"
    }
}
