/*
 * Hosts one web bridge page in a fragment: it reads a page id or a URL from its arguments, asks
 * WebBridgePageViewModel to load it, and renders the resulting PageInfo.WebBridge as a
 * WebBridgePageBlock inside the top container. Actions raised by the web block arrive through
 * CustomBlockActionListener callbacks, which default to the application's listener; most of the
 * overridden ones are forwarded to the view model. The view model's LiveData events then drive
 * navigation to products, cart and collections, snackbars and the gated login dialog. Two
 * activity-result launchers cover authentication, one for pages that need a signed-in customer and
 * one for the gated login dialog. Injection in onAttach must run before the view model is first
 * used, and observers are registered before the first load request.
 */
package co.belvirex.webbridgepages.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.MainActivity
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.models.ProductWithIntentParams
import co.belvirex.app.modules.base.BaseFragmentBinding
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.app.utils.navigation.CartNavigator
import co.belvirex.app.utils.navigation.ProductDetailsNavigator
import co.belvirex.app.utils.navigation.ProductsListNavigator
import co.belvirex.app.utils.navigation.UserAuthenticationNavigator
import co.belvirex.commonandroid.extensions.setupObserver
import co.belvirex.commonandroid.extensions.setupSingleEventObserver
import co.belvirex.commonandroid.extensions.view.setMultiplier
import co.belvirex.commonandroid.extensions.view.setVisible
import co.belvirex.commonandroid.helpers.DimensionHelper
import co.belvirex.commondomain.enums.ToastType
import co.belvirex.commondomain.enums.webbridgepages.WebBridgePageType
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.interfaces.CustomBlockActionListener
import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem
import co.belvirex.commondomain.utils.LogHelper
import co.belvirex.commonui.extensions.activity.showErrorSnackbar
import co.belvirex.commonui.extensions.activity.showSuccessSnackbar
import co.belvirex.commonui.extensions.activity.showWarningSnackbar
import co.belvirex.commonui.extensions.themes.applyIndeterminateTheme
import co.belvirex.commonui.helpers.WebChromeClientHelper
import co.belvirex.commonui.listeners.CustomBlockListeners
import co.belvirex.commonui.listeners.TitleBarListener
import co.belvirex.commonui.listeners.TitleListener
import co.belvirex.commonui.pokos.BelvirexError
import co.belvirex.commonui.pokos.webbridgepages.WebBridgePageBlock
import co.belvirex.multiplatform.models.appconfig.NavItem
import co.belvirex.multiplatform.models.appconfig.NavItemConfig
import co.belvirex.multiplatform.models.pages.PageInfo
import co.belvirex.utilities.annotations.DoNotRename
import co.belvirex.utilities.models.QueryParameters
import co.belvirex.webbridgepages.databinding.FragmentWebBridgePageBinding
import co.belvirex.webbridgepages.di.internalGraph
import com.google.gson.Gson
import com.belvirex.tracker.events.AccountCreateSource
import com.belvirex.tracker.events.CartViewSource
import com.belvirex.tracker.events.CollectionViewSource
import com.belvirex.tracker.events.ProductViewSource
import io.ktor.http.URLBuilder
import io.ktor.http.set
import javax.inject.Inject

@DoNotRename
internal class WebBridgePageFragment :
    BaseFragmentBinding<FragmentWebBridgePageBinding>(),
    CustomBlockActionListener by BelvirexBaseApplication.instance.appComponent.customBlockActionListener,
    TitleListener {
    /**
     * Filled by internalGraph().inject in onAttach; reading it earlier throws because the property
     * is lateinit.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily on first access, so the factory lambda only runs after onAttach has injected
     * viewModelFactory.
     */
    private val viewModel by viewModels<WebBridgePageViewModel>(
        factoryProducer = { viewModelFactory }
    )

    /**
     * Built in onAttach because it needs the activity; it is handed to the web block through
     * CustomBlockListeners.
     */
    private lateinit var webChromeClientListener: WebChromeClientHelper

    private val pageId: String
        get() = arguments?.getString("id").orEmpty()

    /**
     * Bundle.getInt returns 0 for a missing key, so a multi-page Phoenix page shows its first tab
     * unless told otherwise, and the value must be a valid index into that page's tabs.
     */
    private val pageIndex: Int
        get() = arguments?.getInt("pageIndex") ?: 0

    private val urlString: String
        get() = arguments?.getString("url").orEmpty()

    /**
     * Rebuilt from the arguments on every read; the same parameters are sent on the first load and
     * again after a successful login.
     */
    private val pageQueryParameters: QueryParameters
        get() {
            val redirectUrlQueryParams = getJsonEncodedQueryParams("redirectUrlQueryParamsJson")
            val redirectOverrideParams = getJsonEncodedQueryParams("redirectOverrideQueryParamsJson")
            // Override parameters are merged over the redirect URL parameters with addOrReplace
            // before the WEBVIEW_ arguments are added, so the order of these calls decides which
            // value survives a clash.
            val existingParams = QueryParameters.addOrReplace(redirectUrlQueryParams, redirectOverrideParams)
            return QueryParameters.add(existingParams, webViewParams)
        }

    // Arguments prefixed with "WEBVIEW_" are passed on as query parameters without the prefix
    private val webViewParams: QueryParameters
        get() = QueryParameters(
            arguments?.keySet().orEmpty()
                .filter { it.startsWith("WEBVIEW_") }
                .mapNotNull { key ->
                    arguments?.getString(key)?.let { value ->
                        key.substringAfter("WEBVIEW_") to listOf(value)
                    }
                }
        )

    /**
     * The cast requires the host to be an AppCompatActivity; the action bar itself may be null.
     */
    private val supportActionBar: ActionBar?
        get() = (requireActivity() as AppCompatActivity).supportActionBar

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED; it is used only by the gated login dialog.
     */
    private val startUserAuthenticatorForResults: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A cancelled or failed login does nothing here, so the page stays as it is.
            if (it.resultCode == Activity.RESULT_OK) {
                viewModel.onGatedLoginCompleted()
            }
        }

    /**
     * Used for pages whose PageInfo reports isCustomerAuthRequired.
     */
    private val loginActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        when (it.resultCode) {
            // A successful login repeats the original load with the same id and query parameters,
            // which this time should return a page the customer can see.
            Activity.RESULT_OK -> viewModel.loadPage(pageId = pageId, queryParams = pageQueryParameters)
            // Result code 1073 is sent to the same gated-login completion as the other launcher,
            // and any other code leaves the page through navigateBack.
            1073 -> viewModel.onGatedLoginCompleted()
            else -> navigateBack()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        internalGraph().inject(this)
        // Requires an attached activity, which is why it runs here and not in the field
        // initializers.
        webChromeClientListener = WebChromeClientHelper(BuildConfigUtil().packageId, requireActivity(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is created here and read through binding from then on, so binding-based code
        // must only run while the view exists.
        _binding = FragmentWebBridgePageBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.progressIndicator.applyIndeterminateTheme(themeV2Colors)
        // Run before any page info arrives so the up arrow is hidden as soon as the view exists;
        // webBridgePageInfoObserver hides it again later.
        hideBackArrow()

        // Posted to the view's message queue, so observers are attached and the load starts after
        // the current layout pass.
        view.post {
            setupObservers()
            when {
                // A page id takes priority over a URL. When both are empty the posted block
                // throws, so one of the two arguments must be set.
                pageId.isNotEmpty() -> viewModel.loadPage(pageId = pageId, queryParams = pageQueryParameters)
                urlString.isNotEmpty() -> viewModel.loadUrl(url = urlString)
                else -> throw Exception("failed to load web bridge page")
            }
        }
    }

    override fun onSetTitle(title: String) {
        // The web block reports page titles all the time; the view model decides whether they
        // replace the activity title.
        if (viewModel.getShouldListenForTitleChanges()) {
            setTitleOnActivity(title)
        }
    }

    /**
     * Reads a JSON-encoded QueryParameters argument. A missing key gives an empty string, and any
     * Gson parse exception becomes null, which QueryParameters.orEmpty then receives.
     */
    private fun getJsonEncodedQueryParams(key: String): QueryParameters {
        val jsonEncodedQueryParams = arguments?.getString(key).orEmpty()
        return QueryParameters.orEmpty(
            try {
                Gson().fromJson(jsonEncodedQueryParams, QueryParameters::class.java)
            } catch (e: Exception) {
                null
            }
        )
    }

    /**
     * Called once from the posted block in onViewCreated. Cart and gated-login events use
     * single-event observers, while the others use plain observers.
     */
    private fun setupObservers() = with(viewModel) {
        setupObserver(webBridgePageInfoLiveData to ::webBridgePageInfoObserver)
        setupObserver(showProductLiveEvent to ::showProductObserver)
        setupSingleEventObserver(showCartLiveEvent to ::showCartObserver)
        setupObserver(showToastLiveEvent to ::showToastObserver)
        setupObserver(showCollectionLiveEvent to ::showCollectionObserver)
        setupSingleEventObserver(showGatedLoginDialogLiveEvent to ::showGatedLoginDialogObserver)
    }

    private fun webBridgePageInfoObserver(pageInfo: PageInfo) {
        (pageInfo as? PageInfo.WebBridge)?.let {
            hideBackArrow()
            when {
                // An auth-required page is not rendered; loginActivityResult later reloads it or
                // leaves the fragment.
                it.isCustomerAuthRequired -> launchLoginActivityForResult()
                else -> showWebBridgePageUrl(it.url, it)
            }
        }
    }

    private fun showWebBridgePageUrl(
        url: String,
        pageInfo: PageInfo.WebBridge
    ) {
        // The fragment serves as both action listener and title listener for the block.
        val listener = CustomBlockListeners(
            customBlockActionListener = this,
            webChromeClientListener = webChromeClientListener,
            customBlockTitleListener = this
        )

        // The three WebBridge subclasses map one to one onto page types, so the cast to Phoenix
        // below can only happen for a Phoenix value.
        val pageType = when (pageInfo) {
            is PageInfo.WebBridge.Hybrid -> WebBridgePageType.HYBRID_PAGE
            is PageInfo.WebBridge.Phoenix -> WebBridgePageType.PHOENIX_PAGE
            is PageInfo.WebBridge.PhoenixMultiPage -> WebBridgePageType.PHOENIX_MULTI_PAGE
        }
        when (pageType) {
            WebBridgePageType.PHOENIX_PAGE -> showPhoenixTitleBarEndIcon(pageInfo as PageInfo.WebBridge.Phoenix)
            // Hybrid pages set their title directly, while Phoenix pages instead get an end icon
            // in the title bar.
            WebBridgePageType.HYBRID_PAGE -> (pageInfo as? PageInfo.WebBridge.Hybrid)?.title?.let { setTitleOnActivity(it) }
            else -> Unit
        }

        // A multi-page Phoenix page ignores the url argument and loads the tab picked by
        // pageIndex.
        val pageUrl = when (pageInfo) {
            is PageInfo.WebBridge.PhoenixMultiPage -> pageInfo.tabs[pageIndex].url
            else -> url
        }

        val phoenixOverriddenDomainUrl = getPhoenixOverriddenDomainUrl(pageType, pageUrl)

        val webBridgePageBlock = WebBridgePageBlock(
            pageId = pageId,
            sourceUrl = phoenixOverriddenDomainUrl,
            webBridgePageType = pageType
        )

        // The view model binds the block into customPagesBlockTop, and the block reports back
        // through listener.
        viewModel.bindWebBridgePageBlock(
            webBridgePageBlock = webBridgePageBlock,
            viewGroup = binding.customPagesBlockTop,
            customBlockListeners = listener
        )

        // handle block container height changes
        binding.customPagesBlockTop.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val customBlockDeviceHeight = DimensionHelper.convertPixelToDp(
                binding.customPagesBlockTop.height.toFloat(),
                requireContext()
            )
            // The height is sent in dp and not pixels. For example, a 600 px container on a
            // density of 2 is reported as 300.
            viewModel.setCustomBlockDeviceHeight(customBlockDeviceHeight)
        }
    }

    // For Phoenix pages, a non-empty QA domain override replaces the host of the source URL
    private fun getPhoenixOverriddenDomainUrl(webBridgePageType: WebBridgePageType, sourceUrl: String): String {
        // Hybrid pages always keep their source URL.
        if (webBridgePageType == WebBridgePageType.PHOENIX_PAGE || webBridgePageType == WebBridgePageType.PHOENIX_MULTI_PAGE) {
            FeatureFlagRepository.phoenixInternalQaDomainOverride()?.let { domainOverrideUrl ->
                val newDomainUrl = domainOverrideUrl.ifEmpty { null }
                newDomainUrl?.let {
                    // Only the host changes, while scheme, path and query come from sourceUrl. A
                    // source with host A and an override of B gives the same URL with host B.
                    return URLBuilder(sourceUrl).apply {
                        set(host = newDomainUrl)
                    }.buildString()
                }
            }
        }
        return sourceUrl
    }

    private fun showPhoenixTitleBarEndIcon(pageInfo: PageInfo.WebBridge.Phoenix) {
        // Only the first end item of icon or cart type is used, and when there is none the title
        // bar is left unchanged.
        val endNavItemToAdd = pageInfo.titleBar?.data?.end?.firstOrNull { endNavItem ->
            endNavItem.type == NavItem.NavItemType.NAV_ITEM_ICON || endNavItem.type == NavItem.NavItemType.NAV_ITEM_CART
        } ?: return

        when (endNavItemToAdd.type) {
            // The request reaches the title bar only when the activity implements
            // TitleBarListener; otherwise it is silently dropped.
            NavItem.NavItemType.NAV_ITEM_CART -> (requireActivity() as? TitleBarListener)?.onSetEndNavItemIcon(
                NavItemConfig.NavItemCart(imageUrl = endNavItemToAdd.image)
            )
            NavItem.NavItemType.NAV_ITEM_ICON -> (requireActivity() as? TitleBarListener)?.onSetEndNavItemIcon(
                NavItemConfig.NavItemIcon(
                    imageUrl = endNavItemToAdd.image,
                    destination = endNavItemToAdd.destination
                )
            )
            else -> Unit
        }
    }

    private fun setTitleOnActivity(title: String) {
        // requireActivity throws when the fragment is detached, for example when a title arrives
        // late, and that case is logged and not rethrown.
        try {
            val titleListener = requireActivity() as? TitleListener
            titleListener?.onSetTitle(title)
        } catch (exception: Exception) {
            LogHelper.logError(LogHelper.getTAG(this), "fragment can not resolve activity", exception)
        }
    }

    private fun showProductObserver(productWithIntentParams: ProductWithIntentParams) {
        // The product, variant and view source all come from the event produced by
        // viewModel.openProduct.
        ProductDetailsNavigator.openProductDetails(
            context = requireContext(),
            productViewSource = productWithIntentParams.source,
            product = productWithIntentParams.product,
            variantId = productWithIntentParams.variantRawId
        )
    }

    private fun showGatedLoginDialogObserver() {
        with(viewModel) {
            // The launcher passed here is startUserAuthenticatorForResults, so completing this
            // dialog's login ends in viewModel.onGatedLoginCompleted.
            showGatedLoginDialogUseCase(
                activity = requireActivity(),
                source = AccountCreateSource.hybrid_page,
                product = null,
                gatedLoginRepository = gatedLoginRepository,
                callback = null,
                launcher = startUserAuthenticatorForResults
            )
        }
    }

    private fun showToastObserver(toastData: Pair<String, ToastType>) {
        // Toast types other than success, warning and error produce no snackbar.
        when (toastData.second) {
            ToastType.SUCCESS -> requireActivity().showSuccessSnackbar(toastData.first, themeV2Colors)
            ToastType.WARNING -> requireActivity().showWarningSnackbar(toastData.first, themeV2Colors)
            ToastType.ERROR -> requireActivity().showErrorSnackbar(
                BelvirexError(toastData.first),
                themeV2Colors
            )
            else -> Unit
        }
    }

    private fun showCartObserver() {
        // The source is always reported as automatic.
        CartNavigator.openCartFromSource(
            context = requireContext(),
            source = CartViewSource.automatic
        )
    }

    private fun showCollectionObserver(collectionRawId: String) {
        with(ProductsListNavigator()) {
            openProductsListActivity(
                context = requireContext(),
                collectionViewSource = CollectionViewSource.hybrid_page,
                collectionRawId = collectionRawId
            )
        }
    }

    private fun hideBackArrow() {
        // The up arrow is only changed when the host is MainActivity; other hosts keep their own
        // setting.
        if (activity is MainActivity) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun onLoading(blockId: String, loading: Boolean) {
        // Every block shares one progress indicator, so the last loading flag received wins.
        binding.progressIndicator.setVisible(loading)
    }

    override fun onMultiplier(blockId: String, multiplier: Float) {
        binding.customPagesBlockTop.setMultiplier(multiplier)
    }

    /**
     * The newActivity flag is ignored, and the view model opens the product with a hybrid_page
     * source.
     */
    override fun onProductOpen(blockId: String, productRawId: String, variantRawId: String?, newActivity: Boolean) {
        viewModel.openProduct(productRawId, ProductViewSource.hybrid_page, variantRawId, blockId)
    }

    override fun onAddCartItems(blockId: String, cartItems: List<CustomBlockCartItem>) {
        viewModel.addToCart(cartItems, blockId)
    }

    override fun onRemoveCartItems(blockId: String, cartItems: List<CustomBlockCartItem>) {
        viewModel.removeFromCartFromCustomBlock(cartItems, blockId)
    }

    override fun onToast(blockId: String, message: String, messageType: ToastType) {
        viewModel.showToast(message, messageType)
    }

    override fun onCollectionOpen(blockId: String, collectionRawId: String) {
        viewModel.openCollection(collectionRawId)
    }

    override fun onApplyDiscount(blockId: String, discountCode: String) {
        viewModel.applyDiscount(discount = discountCode, blockId = blockId)
    }

    override fun onRemoveDiscounts(blockId: String) {
        viewModel.removeDiscounts(blockId)
    }

    suspend fun openAuthenticationFlow(isCreate: Boolean, callback: (isLoggedIn: Boolean) -> Unit) {
        // packageName and all three null arguments are passed straight to the navigator.
        val intent = UserAuthenticationNavigator.getIntent(packageName, null, null, null, isCreate)
        // With no activity component nothing launches and the callback is never called. Otherwise
        // the suspend call collects results and reports true only for RESULT_OK.
        BelvirexBaseApplication.instance.activityComponent?.activityResultFlow?.invoke(intent)
            ?.collect { result -> callback(result.resultCode == Activity.RESULT_OK) }
    }

    override suspend fun onUpdateCartNote(blockId: String?, note: String) {
        // The cart change itself goes to the application's listener, and the view model only logs
        // it afterwards.
        BelvirexBaseApplication.instance.appComponent.customBlockActionListener.onUpdateCartNote(blockId, note)
        viewModel.logUpdateCartNote()
    }

    override suspend fun onUpdateCartAttributes(blockId: String?, attributes: List<Pair<String, String>>) {
        // Same order as onUpdateCartNote: the application listener is called first, then the
        // update is logged.
        BelvirexBaseApplication.instance.appComponent.customBlockActionListener.onUpdateCartAttributes(
            blockId,
            attributes
        )
        viewModel.logUpdateCartAttributes()
    }

    private fun launchLoginActivityForResult() {
        // A failed launch, for example with no attached activity, is only logged, and the page
        // stays empty.
        try {
            loginActivityResult.launch(
                UserAuthenticationNavigator.getIntent(
                    packageName = requireActivity().packageName,
                    accountCreateSource = AccountCreateSource.hybrid_page
                )
            )
        } catch (exception: Exception) {
            LogHelper.logError(LogHelper.getTAG(this), exception.message, exception)
        }
    }
}
