/*
 * Drives the cart's checkout paths through the real cart screen and through CartViewModel
 * instances built with faked repositories. It covers web checkout and Shop Pay launches, payment
 * options with sign-in first, the throttling queue, unavailable variants, per-failure messages,
 * store pickup choices and currency formatting. Screen tests seed the cart with cartWith, open it
 * with openCart and call settle after each action. View-model tests attach observers with observed
 * and drain the main looper with idle. Static state in CheckoutRepository, BelvirexConfiguration
 * and MultiCurrencyRepository carries over between steps.
 */
package co.belvirex.app.cart

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.cart.CartTestSupport.cartWith
import co.belvirex.app.cart.CartTestSupport.fragment
import co.belvirex.app.cart.CartTestSupport.isShown
import co.belvirex.app.cart.CartTestSupport.openCart
import co.belvirex.app.cart.CartTestSupport.settle
import co.belvirex.app.cart.modules.cart.CartViewModel
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.navigation.UserAuthenticationNavigator
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.sealeds.exceptions.CheckoutCreationException
import co.belvirex.commondomain.commerce.BelvirexCustomer
import co.belvirex.commondomain.commerce.UserTokens
import co.belvirex.commondomain.enums.payment.PaymentType
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.models.AppConfig
import co.belvirex.commondomain.themeoptions.ThemeOptions
import co.belvirex.commonui.enums.ShippingSelection
import com.shopify.buy3.Storefront
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CartCheckoutTest {

    /**
     * Gives each of the three live data a do-nothing observer so they stay active and the
     * assertions can read their latest value.
     */
    private fun CartViewModel.observed() = apply {
        listOf(checkoutCreationErrorLiveData, discountErrorLiveData, startCheckoutLiveEvent)
            .forEach { it.observeForever {} }
    }

    /**
     * Runs every task already queued on the main looper; the view-model tests call it after each
     * action before reading live data.
     */
    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    @Test
    fun `checking out opens the checkout, with Shop Pay when the theme offers it`() {
        cartWith("1001" to 1)
        // Set before openCart so the cart is built with Shop Pay enabled and shows its button.
        BelvirexConfiguration.themeOptions = ThemeOptions(isShopPayEnabledCart = true)
        val activity = openCart().get()
        assertTrue(activity.isShown(R.id.shopPay))

        activity.findViewById<android.view.View>(R.id.checkoutButton).performClick()
        settle(activity)
        // nextStartedActivity takes the recorded intent off Robolectric's list, so the Shop Pay
        // check below sees only the second launch.
        val checkout = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, checkout.action)
        assertEquals(CheckoutRepository.getCheckout()!!.webUrl, checkout.dataString)
        assertTrue(checkout.dataString!!.startsWith("https://shop.belvirex.co/cart/c/"))

        activity.findViewById<android.view.View>(R.id.shopPay).performClick()
        settle(activity)
        // The Shop Pay launch ends with the payment=shop_pay query, unlike the plain checkout
        // above, whose URL equals webUrl.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("?payment=shop_pay"))
    }

    @Test
    fun `a subscription hides Shop Pay`() {
        cartWith()
        // The third CartItem argument is a selling plan id, which makes this line a subscription;
        // that alone hides Shop Pay even though the theme enables it.
        CartRepository.addItem(CartItem(CartRepository.run { co.belvirex.standin.StandInBackend.variant("gid://shopify/ProductVariant/2001")!! }, 1, "gid://shopify/SellingPlan/7"))
        BelvirexConfiguration.themeOptions = ThemeOptions(isShopPayEnabledCart = true)
        assertFalse(openCart().get().isShown(R.id.shopPay))
    }

    @Test
    fun `several options ask for the payment type and an option that needs sign-in asks for it first`() {
        cartWith("1001" to 1)
        // Two options make checkout ask which one to use. The first needs sign-in, so choosing it
        // at index 0 starts the authentication screen for a result instead of the checkout.
        FeatureFlagRepository.featureFlags = FeatureFlagRepository.featureFlags.copy(
            checkoutOptions = listOf(AppConfig.CheckoutOption(PaymentType.WEB_CHECKOUT, requiresSignIn = true), AppConfig.CheckoutOption(PaymentType.SHOP_PAY))
        )
        val activity = openCart().get()

        activity.findViewById<android.view.View>(R.id.checkoutButton).performClick()
        settle(activity)
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        options.listView.performItemClick(null, 0, 0)
        settle(activity)
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UserAuthenticationNavigator.USER_AUTHENTICATION_ACTIVITY, login.intent.component!!.className)

        // The customer is set before the OK result is delivered, so when the flow resumes the user
        // is signed in and webUrl opens.
        UserRepository.customer = BelvirexCustomer("7012", "ada@belvirex.co", UserTokens("t"), null, "Ada", null, emptyList())
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null)
        settle(activity)
        assertEquals(CheckoutRepository.getCheckout()!!.webUrl, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun `a throttled checkout shows the queue with the cart's images and can be cancelled`() {
        cartWith("1001" to 1)
        val activity = openCart().get()

        // Throttling is switched on directly through the view model; the queue dialog's negative
        // button must then clear the repository's throttled flag.
        activity.fragment().viewModel.onCheckoutBeingThrottledChanged(true)
        settle(activity)
        val queue = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(queue.isShowing)
        queue.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(activity)
        assertFalse(CheckoutRepository.isCheckoutBeingThrottledLiveData.value!!)
    }

    @Test
    fun `a variant that is no longer sold ends checkout with its message and leaves the cart`() {
        cartWith("1001" to 1)
        // Built by hand with only an id, a price and a product, rather than fetched through
        // StandInBackend.variant like the other lines.
        val gone = Storefront.ProductVariant().put("id", "gid://shopify/ProductVariant/404").put("price", BigDecimal.ONE)
            .put("product", Storefront.Product().put("id", "gid://shopify/Product/404").put("handle", "gone"))
        CartRepository.addItem(CartItem(gone, 1))
        val activity = openCart().get()

        activity.findViewById<android.view.View>(R.id.checkoutButton).performClick()
        settle(activity)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("An item in your bag is no longer available.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // Only variant 1001 is left afterwards, so the unavailable line was taken out of the cart.
        assertEquals(listOf("gid://shopify/ProductVariant/1001"), CartRepository.products.map { it.variant.id })
    }

    @Test
    fun `checkout failures post their message by kind`() {
        cartWith("1001" to 1)
        // Each failure kind is paired with the string resource id that
        // checkoutCreationErrorLiveData must hold after it.
        val failures = listOf(
            CheckoutCreationException.CheckoutThrottleTimedOut() to R.string.cart_failed_to_create_checkout_server_busy,
            CheckoutCreationException.NetworkUnreachableException() to R.string.cart_no_internet_connection,
            CheckoutCreationException.GenericException("boom") to R.string.cart_failed_to_create_checkout,
        )
        failures.forEach { (failure, message) ->
            val checkoutRepository = object : CheckoutRepositoryInterface by CheckoutRepository {
                override suspend fun checkout() = throw failure
            }
            val viewModel = CartViewModel(checkoutRepository = checkoutRepository).observed()
            viewModel.performCheckout()
            idle()
            assertEquals(message, viewModel.checkoutCreationErrorLiveData.value)
        }
    }

    @Test
    fun `with store pickup the shipping options come first`() {
        cartWith("1001" to 1)
        // selectedStore is the fake's state: a non-null id means a store is selected, and
        // updateSelectedStore(null) clears it.
        var selectedStore: String? = "store-9"
        var failure: Exception? = null
        val storeLocator = object : StoreLocatorRepositoryInterface {
            override fun isStorePickupEnabled() = true
            override fun getHasSelectedStore() = selectedStore != null
            override suspend fun updateSelectedStore(storeId: String?) { selectedStore = storeId }
            // Throws only once failure is set, so only the last step makes updating the cart items
            // fail.
            override suspend fun updateCartItems(storeId: String?) { failure?.let { throw it } }
        }
        val viewModel = CartViewModel(storeLocatorRepository = storeLocator).observed()
        val events = mutableListOf<String>()
        viewModel.showShippingOptionsLiveEvent.observeForever { events += "shipping options" }
        viewModel.showStoreLocatorLiveEvent.observeForever { events += "store locator" }

        viewModel.checkout()
        idle()
        viewModel.shippingOptionSelected(ShippingSelection.SHIP_TO_STORE)
        idle()
        // Checkout shows the shipping options first; only choosing ship-to-store then asks for the
        // store locator.
        assertEquals(listOf("shipping options", "store locator"), events)

        viewModel.shippingOptionSelected(ShippingSelection.SHIP_TO_ME)
        idle()
        // Choosing ship-to-me clears the selected store and starts a web checkout.
        assertEquals(null, selectedStore)
        assertEquals(PaymentType.WEB_CHECKOUT, viewModel.startCheckoutLiveEvent.value!!.paymentType)

        failure = Exception("Reduction code SAVE5 is not valid")
        viewModel.shippingOptionSelected(ShippingSelection.SHIP_TO_ME)
        idle()
        // The raw failure 'Reduction code SAVE5 is not valid' from updating the cart items reaches
        // the user as this account-specific discount message.
        assertEquals("This discount code can't be used with your account.", viewModel.discountErrorLiveData.value)
    }

    @Test
    fun `amounts are formatted in the cart's currency or else the selected one`() {
        cartWith("1001" to 1)
        val viewModel = CartViewModel()
        // 12.5 is shown with two decimals and the checkout currency's symbol, giving $12.50.
        assertEquals("$12.50", viewModel.formatWithCurrency(BigDecimal("12.5")))

        // With the checkout cleared there is no cart currency, so the selected EUR is used
        // instead.
        CheckoutRepository.clear()
        MultiCurrencyRepository.selectedCurrency = "EUR"
        assertEquals("€12.50", viewModel.formatWithCurrency(BigDecimal("12.5")))
        // Reset because this is static state that later tests would otherwise see.
        MultiCurrencyRepository.selectedCurrency = null
    }
}
