/*
 * Runs the cart screen: it forwards every user action to CartViewModel, and turns the view model's
 * live data into view updates, dialogs and navigation. onViewCreated builds the adapter with this
 * fragment as the rows' listener, registers all observers, and only then calls viewModel.setup(),
 * so the first values reach views that are already bound. onResume and onPause report the cart as
 * opened and closed, and each resume refreshes checkout and favorites. Checkout that needs a login
 * is a round trip: startLogin stores the payment type, and the login result resumes it. The
 * toolbar's rewards item is rebuilt by invalidating the menu whenever a rewards value changes.
 */
package co.belvirex.app.cart.modules.cart

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import co.belvirex.app.cart.R
import co.belvirex.app.cart.databinding.FragmentCartBinding
import co.belvirex.app.cart.modules.addfavorites.AddFavoriteToCartActivity
import co.belvirex.app.cart.modules.giftwithpurchase.GiftWithPurchaseDialog
import co.belvirex.app.cart.utils.adapters.CartViewItemsAdapter
import co.belvirex.app.cart.utils.adapters.CartViewItemsAdapterListener
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.modules.base.BaseFragmentBinding
import co.belvirex.app.utils.helpers.InputDialogBinding
import co.belvirex.app.utils.navigation.ProductDetailsNavigator
import co.belvirex.app.utils.navigation.UserAuthenticationNavigator
import co.belvirex.commonandroid.extensions.setupObserver
import co.belvirex.commonandroid.extensions.setupSingleEventObserver
import co.belvirex.commonandroid.extensions.view.setVisible
import co.belvirex.commondomain.customblock.ScrollEvent
import co.belvirex.commondomain.enums.ToastType
import co.belvirex.commondomain.enums.payment.PaymentType
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.interfaces.WebChromeClientListener
import co.belvirex.commonui.enums.ShippingSelection
import co.belvirex.commonui.extensions.activity.showErrorSnackbar
import co.belvirex.commonui.extensions.activity.showSuccessSnackbar
import co.belvirex.commonui.extensions.activity.showWarningSnackbar
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.commonui.helpers.SwipeHelper
import co.belvirex.commonui.helpers.ViewHolderImpressionMonitor
import co.belvirex.commonui.listeners.CustomBlockListeners
import co.belvirex.commonui.listeners.TitleListener
import co.belvirex.commonui.pokos.BelvirexError
import co.belvirex.commonui.pokos.CartCustomBlock
import co.belvirex.utilities.extensions.kotlin.generics.safeLet
import com.belvirex.tracker.events.CartViewSource
import com.belvirex.tracker.events.ProductViewSource
import com.belvirex.tracker.events.StaticPosition
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.math.BigDecimal

/** The cart: its rows, totals, discount codes, gift cards, custom blocks and checkout. */
class CartFragment : BaseFragmentBinding<FragmentCartBinding>(), CartViewItemsAdapterListener {

    /**
     * Public because the closure classes reach the view model through fragment.viewModel.
     */
    val viewModel: CartViewModel by viewModels()

    /**
     * Set in onViewCreated. The swipe closure and several observers read it, so nothing may touch
     * it before then.
     */
    lateinit var adapter: CartViewItemsAdapter

    /**
     * Set by showDiscountCodeDialog. The gift card submit closure clears it after applying the
     * card.
     */
    var inputDialogBinding: InputDialogBinding? = null

    /**
     * Rebuilt each time showSwipeButtonLiveEvent emits. Until the first emission it is null, and
     * productsObserver's reset is skipped.
     */
    var swipeHelper: SwipeHelper? = null
        private set

    /**
     * The payment type of the checkout that needed a login, read back when the login result
     * arrives.
     */
    private var pendingPaymentType: PaymentType? = null

    /**
     * Registered at construction, since result launchers must be registered before the fragment
     * starts. Checkout resumes only when login returns RESULT_OK and a payment type is pending; a
     * cancelled login leaves the cart as it was.
     */
    private val startLoginForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val paymentType = pendingPaymentType
        if (it.resultCode == Activity.RESULT_OK && paymentType != null) viewModel.userSignedIn(paymentType)
    }

    /**
     * Keeps the interface's default behaviour. The same instance goes to both the adapter and the
     * header block.
     */
    private val webChromeClientListener = object : WebChromeClientListener {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets the same web view cache as the header block, so trailing custom blocks
        // and the header share cached pages.
        adapter = CartViewItemsAdapter(
            Glide.with(this),
            this,
            viewModel.getCartCustomBlocksWebviewCache(),
            webChromeClientListener,
            ViewHolderImpressionMonitor(),
            viewModel,
            themeV2Colors
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.checkoutButton.setOnClickListener { viewModel.checkout() }
        binding.shopPay.setOnClickListener { viewModel.checkoutWithShopPay() }
        binding.discountCode.setOnClickListener { viewModel.onDiscountCodeClicked() }
        binding.giftWithPurchaseBanner.setOnClickListener { viewModel.onGiftWithPurchaseBannerClicked() }
        // When the shopper comes back, onResume's updateCheckout and updateFavorites pick up
        // whatever was added.
        binding.addItemsFromFavLayout.setOnClickListener { startActivity(Intent(requireContext(), AddFavoriteToCartActivity::class.java)) }
        // Reports the header's height in dp: a layout 300 px tall at density 2.0 gives 150. A
        // layout of zero height is not reported.
        binding.cartTopCustomBlockLayout.addOnLayoutChangeListener { layout, _, top, _, bottom, _, _, _, _ ->
            if (bottom > top) viewModel.setCustomBlockDeviceHeight((bottom - top) / layout.resources.displayMetrics.density)
        }
        setHasOptionsMenu(true)
        // Observers come before setup so that no value setup emits is missed.
        registerObservers()
        viewModel.setup()
    }

    override fun onResume() {
        super.onResume()
        // The extra must be the exact name of a CartViewSource constant, since valueOf throws for
        // any other string. With no extra, the source is automatic.
        val source = activity?.intent?.getStringExtra("cartViewSource")?.let { CartViewSource.valueOf(it) } ?: CartViewSource.automatic
        viewModel.cartOpened(source)
        viewModel.updateCheckout()
        viewModel.updateFavorites()
    }

    override fun onPause() {
        // Pairs with cartOpened in onResume, and is reported before the fragment finishes pausing.
        viewModel.cartClosed()
        super.onPause()
    }

    override fun onDestroy() {
        // The custom block cache outlives rotation, as the view model does. It is cleared only
        // when the fragment goes away for good; a null activity also counts as that.
        if (activity?.isChangingConfigurations != true) viewModel.clearCustomBlocksCache()
        super.onDestroy()
    }

    /**
     * Each pair links a live data to its handler. The single-event variant is used only for the
     * shipping options and store locator events.
     */
    private fun registerObservers() = with(viewModel) {
        setupObserver(productsLiveData to ::productsObserver)
        setupObserver(paymentDueLiveData to CartFragmentRegisterObserversClosure1x4(this@CartFragment))
        setupObserver(compareAtPriceLiveData to CartFragmentRegisterObserversClosure1x5(this@CartFragment))
        setupObserver(itemsCountLiveData to CartFragmentRegisterObserversClosure1x6(this@CartFragment))
        setupObserver(loadingLiveData to CartFragmentRegisterObserversClosure1x7(this@CartFragment))
        setupObserver(discountCodesLiveData to CartFragmentRegisterObserversClosure1x8(this@CartFragment))
        setupObserver(giftCardMessageLiveData to CartFragmentRegisterObserversClosure1x9(this@CartFragment))
        // The view model feeds this from item count changes and from checkout loading states, so
        // the buttons are recomputed on either.
        setupObserver(checkoutChangeListener to { manageButtonsVisibility() })
        setupObserver(toolbarTextLiveData to { requireActivity().setTitle(it) })
        setupObserver(checkoutLayoutVisibilityLiveData to { binding.checkoutLayout.setVisible(it) })
        setupObserver(discountLayoutVisibilityLiveData to { binding.discountLayout.setVisible(it) })
        // A null value hides the button.
        setupObserver(showDiscountButtonLiveData to { binding.discountCode.setVisible(it == true) })
        setupObserver(showGiftCardButtonLiveData to ::showGiftCardButtonObserver)
        setupObserver(showShopPayButtonLiveData to { binding.shopPay.setVisible(it) })
        setupObserver(discountErrorLiveData to ::showError)
        setupObserver(giftCardErrorLiveData to ::showError)
        setupObserver(checkoutCreationErrorLiveData to { showMessageDialog(getString(it)) })
        // The failure's details are not shown; the shopper sees the generic error.
        setupObserver(routeProtectionQuoteLiveDataFailure to { showError(getString(R.string.generic_error)) })
        setupObserver(freeGiftRemovedMessageLiveData to ::showWarning)
        // Empty warnings are ignored.
        setupObserver(checkoutWarningMessageLiveData to { if (it.isNotEmpty()) showWarning(it) })
        setupObserver(showToastLiveEvent to ::showToast)
        // A null navigation is ignored. Otherwise the checkout URL opens in whatever app handles
        // ACTION_VIEW for it.
        setupObserver(startCheckoutLiveEvent to { navigation -> navigation?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.checkoutUrl))) } })
        setupObserver(startLoginLiveEvent to ::startLogin)
        setupObserver(showPaymentOptionsLiveEvent to ::showPaymentOptions)
        setupSingleEventObserver(showShippingOptionsLiveEvent to ::showShippingOptions)
        setupSingleEventObserver(showStoreLocatorLiveEvent to {
            // The activity is started by class name within this app's package; startActivity
            // throws if no such activity is declared.
            startActivity(Intent().setClassName(requireContext(), STORE_LOCATOR_ACTIVITY))
        })
        setupObserver(showQuickUpdateLiveEvent to ::showQuickUpdate)
        setupObserver(showQueueDialogInfoLiveData to ::showQueueDialog)
        // The throttle live data may be absent, and then nothing observes it.
        isCheckoutBeingThrottledLiveData?.let { setupObserver(it to ::onCheckoutBeingThrottledChanged) }
        setupObserver(showDiscountCodeDialogLiveEvent to ::showDiscountCodeDialog)
        // This only hides the banner. Showing it again is left to showGiftWithPurchaseBanner.
        setupObserver(hideCartImageBannerLiveData to { if (it) binding.giftWithPurchaseBanner.setVisible(false) })
        setupObserver(showGiftWithPurchaseBannerLiveData to ::showGiftWithPurchaseBanner)
        setupObserver(showGiftWithPurchaseDialogLiveData to {
            if (it == true) GiftWithPurchaseDialog().show(childFragmentManager, GiftWithPurchaseDialog.TAG)
        })
        setupObserver(showAddItemsFromFavLiveEvent to { binding.addItemsFromFavLayout.setVisible(it == true) })
        setupObserver(favItemsQuantityLiveEvent to { binding.favoritesNumberTextView.text = it?.toString().orEmpty() })
        // Redraws just the one row, not the whole list.
        setupObserver(refreshProductAtIndexLiveEvent to { index -> index?.let { adapter.notifyItemChanged(it) } })
        setupObserver(showSwipeButtonLiveEvent to ::showSwipeButtonObserver)
        setupObserver(showCartCustomHeaderLiveData to ::showCartCustomHeader)
        // The footer is replaced by the single trailing custom block item.
        setupObserver(showCartCustomTrailingProductItemLiveData to { adapter.footerItems = listOf(it) })
        setupObserver(showCustomBlockProductLiveEvent to {
            ProductDetailsNavigator.openProductDetails(requireContext(), it.source, it.product, it.variantRawId)
        })
        setupObserver(scrollLiveEvent to ::scrollObserver)
        // Any of the three rewards values invalidates the menu, and onCreateOptionsMenu then reads
        // all three afresh.
        setupObserver(shouldShowMyRewardsButton to { requireActivity().invalidateOptionsMenu() })
        setupObserver(rewardsBalanceLiveData to { requireActivity().invalidateOptionsMenu() })
        setupObserver(showLoyaltyDotHighlightLiveData to { requireActivity().invalidateOptionsMenu() })
    }

    /** The my-rewards button in the toolbar: the points balance, with a dot when a reward can be applied. */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Reads the current values rather than observing them. Without a true flag, no item is
        // added.
        if (viewModel.shouldShowMyRewardsButton.value != true) return
        // A balance of 120 with the highlight on shows the cart_my_rewards text for 120, followed
        // by " •". A missing balance shows 0.
        val dot = if (viewModel.showLoyaltyDotHighlightLiveData.value == true) " •" else ""
        menu.add(Menu.NONE, R.id.my_rewards, Menu.NONE, getString(R.string.cart_my_rewards, viewModel.rewardsBalanceLiveData.value ?: 0) + dot)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the default handling.
        if (item.itemId != R.id.my_rewards) return super.onOptionsItemSelected(item)
        startActivity(Intent().setClassName(requireContext(), LOYALTY_ACTIVITY))
        return true
    }

    private fun productsObserver(items: List<CartViewItem>) {
        // The whole list is replaced. The swipe helper is reset so no recycled row stays swiped
        // open, and button visibility is recomputed for the new rows.
        adapter.cartViewItems = items
        adapter.notifyDataSetChanged()
        swipeHelper?.reset()
        viewModel.manageButtonsVisibility()
    }

    fun cartSubtotalObserver(subtotal: String) {
        binding.cartSubtotal.text = subtotal
    }

    fun cartCompareAtPriceObserver(compareAtTotal: BigDecimal) {
        // Currency formatting is done by the view model, not the view.
        binding.cartCompareAtPrice.text = viewModel.formatWithCurrency(compareAtTotal)
    }

    fun onItemCountChange(count: Int) {
        binding.itemsCount.text = getString(R.string.cart_items_count, count)
    }

    fun progressObserver(isLoading: Boolean) {
        binding.progressIndicator.setVisible(isLoading)
    }

    /** Each applied code shows as a button that removes it. */
    fun discountCodesObserver(codeList: List<String>) {
        // The buttons are rebuilt from scratch on each emission, so removed codes disappear. Each
        // button captures its own code for removal.
        binding.actionsLayout.removeAllViews()
        codeList.forEach { code ->
            binding.actionsLayout.addView(MaterialButton(requireContext()).apply {
                text = code
                setOnClickListener { viewModel.removeInlineSelectorDiscount(code) }
            })
        }
    }

    fun giftCardMessageObserver(giftCardMessage: String?) {
        // A null message shows nothing.
        giftCardMessage?.let { requireActivity().showSuccessSnackbar(it, themeV2Colors) }
    }

    fun showGiftCardButtonObserver(show: Boolean?) {
        // A null value hides the button. The click handler is rebuilt on each emission with the
        // current theme options.
        binding.giftCardCode.setVisible(show == true)
        val openDialog = CartFragmentShowGiftCardButtonObserverClosure(BelvirexConfiguration.themeOptions, this)
        binding.giftCardCode.setOnClickListener { openDialog() }
    }

    fun showSwipeButtonObserver(showFavoriteSwipeButton: Boolean?) {
        // Replaces any previous helper. The button is 72 dp wide, so at density 3.0 it is 216 px.
        swipeHelper = CartSwipeHelper(
            this,
            showFavoriteSwipeButton == true,
            activity,
            binding.recyclerView,
            resources.displayMetrics.density * SWIPE_BUTTON_WIDTH_DP
        )
    }

    /** Binds the cart's header block into its layout through the cart's web view cache. */
    fun bindCartCustomBlock(cartCustomBlock: CartCustomBlock) {
        // Actions from the header block are reported at position above_products; titles it sets
        // are ignored.
        val listeners = CustomBlockListeners(
            CartCustomBlockActionListener(viewModel, StaticPosition.above_products),
            webChromeClientListener,
            object : TitleListener {
                override fun onSetTitle(title: String) = Unit
            }
        )
        // Binds only when both the id and the URL are present. Otherwise the top layout, already
        // made visible by showCartCustomHeader, stays empty.
        safeLet(cartCustomBlock.customBlockId, cartCustomBlock.sourceUrl) { id, url ->
            CartFragmentBindCartCustomBlockClosure2x1(
                viewModel.getCartCustomBlocksWebviewCache(), binding.cartTopCustomBlockLayout, cartCustomBlock, listeners
            )(id, url)
        }
    }

    private fun showCartCustomHeader(cartCustomBlock: CartCustomBlock) {
        binding.cartTopLayout.setVisible(true)
        // The loading placeholder is hidden as soon as block data arrives, before the block itself
        // binds.
        binding.cartTopBlockLoading.setVisible(false)
        bindCartCustomBlock(cartCustomBlock)
    }

    private fun showGiftWithPurchaseBanner(imageUrl: String?) {
        // A null URL hides the banner and loads nothing.
        binding.giftWithPurchaseBanner.setVisible(imageUrl != null)
        imageUrl?.let { Glide.with(this).load(it).into(binding.giftWithPurchaseBanner) }
    }

    private fun scrollObserver(scrollEvent: ScrollEvent) {
        // Clamped so that an empty adapter scrolls to 0, not -1.
        val last = (adapter.itemCount - 1).coerceAtLeast(0)
        when (scrollEvent) {
            is ScrollEvent.ScrollToTop -> binding.recyclerView.scrollToPosition(0)
            is ScrollEvent.ScrollToBottom -> binding.recyclerView.scrollToPosition(last)
        }
    }

    private fun showToast(toast: Pair<String, ToastType>) {
        // Every type except ERROR and WARNING shows as a success snackbar.
        when (toast.second) {
            ToastType.ERROR -> showError(toast.first)
            ToastType.WARNING -> showWarning(toast.first)
            else -> requireActivity().showSuccessSnackbar(toast.first, themeV2Colors)
        }
    }

    private fun showError(message: String) {
        requireActivity().showErrorSnackbar(BelvirexError(message), themeV2Colors)
    }

    private fun showWarning(message: String) {
        requireActivity().showWarningSnackbar(message, themeV2Colors)
    }

    private fun showMessageDialog(message: String) {
        MaterialAlertDialogBuilder(requireContext()).setMessage(message).setPositiveButton(R.string.dialog_ok, null).show()
    }

    private fun startLogin(paymentType: PaymentType?) {
        // Stored before launching, for the result callback to read.
        pendingPaymentType = paymentType
        startLoginForResult.launch(UserAuthenticationNavigator.getIntent(packageName = packageName))
    }

    private fun showPaymentOptions(paymentTypes: List<PaymentType>) {
        // The labels are the enum names. which indexes back into the same list.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.cart_payment_options)
            .setItems(paymentTypes.map { it.name }.toTypedArray()) { _, which -> viewModel.paymentMethodSelected(paymentTypes[which]) }
            .show()
    }

    private fun showShippingOptions() {
        // Must stay in the same order as the label array, since which indexes both.
        val options = arrayOf(ShippingSelection.SHIP_TO_ME, ShippingSelection.SHIP_TO_STORE)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.cart_shipping_options)
            .setItems(arrayOf(getString(R.string.cart_ship_to_me), getString(R.string.cart_ship_to_store))) { _, which ->
                viewModel.shippingOptionSelected(options[which])
            }
            .show()
    }

    private fun showQuickUpdate(cartItem: CartItem) {
        ProductDetailsNavigator.openProductDetails(requireContext(), ProductViewSource.hybrid_page, cartItem.product, cartItem.variant.id)
    }

    /**
     * Kept so that each new emission dismisses the previous dialog instead of stacking another.
     */
    private var queueDialog: androidx.appcompat.app.AlertDialog? = null

    /** While checkout is throttled a queue dialog shows the cart's images; cancelling leaves the queue. */
    private fun showQueueDialog(queueInfo: Pair<Boolean, List<String>>) {
        queueDialog?.dismiss()
        // first says whether to show the dialog and second holds its rows. A false value dismisses
        // the dialog and leaves nothing open.
        queueDialog = if (queueInfo.first) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.cart_queue_title)
                .setItems(queueInfo.second.toTypedArray(), null)
                .setNegativeButton(R.string.dialog_cancel) { _, _ -> viewModel.cancelThrottle() }
                .show()
        } else {
            null
        }
    }

    /** The codes the shopper can apply, and a field for another one. */
    private fun showDiscountCodeDialog(codes: List<String>) {
        // A blank entry is ignored, and other entries are trimmed before being applied. The
        // callback's second argument is not used.
        inputDialogBinding = co.belvirex.app.utils.helpers.DialogHelper.inputDialog(
            context = requireContext(),
            title = getString(R.string.cart_discount_codes),
            message = codes.joinToString("\n"),
            titleColor = null,
            image = R.drawable.background_gift_card,
            hint = getString(R.string.cart_discount_codes),
            onInputDialogSubmit = { code, _ -> if (code.isNotBlank()) viewModel.applyDiscount(code.trim()) },
            pinHint = null,
            themeColor = themeV2Colors
        )
    }

    override fun onIncreaseItemClicked(cartItem: CartItem) = viewModel.increaseItemCount(cartItem)

    override fun onDecreaseItemClicked(cartItem: CartItem) = viewModel.decreaseItemCount(cartItem)

    override fun onRemoveItemClicked(cartItem: CartItem) = viewModel.onRemoveItemClicked(cartItem)

    /**
     * Opens the product by its product and variant id, through the view model.
     */
    override fun onVariantClicked(cartItem: CartItem) = viewModel.onProductVariantClicked(cartItem.product, cartItem.variant.id)

    override fun onProtectionToggled(isChecked: Boolean) = viewModel.toggleOrderProtection(isChecked)

    override fun onContinueShoppingClicked() {
        // Continuing to shop closes the hosting activity.
        activity?.finish()
    }

    companion object {
        const val LOYALTY_ACTIVITY = "co.belvirex.app.loyalty.LoyaltyActivity"
        const val STORE_LOCATOR_ACTIVITY = "co.belvirex.app.storeLocator.StoreLocatorActivity"
        private const val SWIPE_BUTTON_WIDTH_DP = 72
    }
}
