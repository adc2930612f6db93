/*
 * Posts JSON messages into web bridge pages as page script would, and checks their effects on the
 * cart, checkout, navigation, dialogs, views and analytics log. Each message names an action with
 * its own fields, and raw variant ids such as "1001" end up as variant gids in the cart. Pages
 * opened by id log with location=phoenix_page, and pages opened by URL log with
 * location=hybrid_page. The shopper is reset before every test, and theme options and feature
 * flags are set inside the tests that need them.
 */
package co.belvirex.webbridgepages

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.R
import co.belvirex.app.utils.dialogs.gatedlogin.GatedLoginRepository
import co.belvirex.app.utils.navigation.CartNavigator
import co.belvirex.app.utils.navigation.ProductDetailsNavigator
import co.belvirex.app.utils.navigation.ProductsListNavigator
import co.belvirex.app.utils.navigation.UserAuthenticationNavigator
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.commondomain.commerce.BelvirexCustomer
import co.belvirex.commondomain.commerce.UserTokens
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.themeoptions.ThemeOptions
import co.belvirex.webbridgepages.WebBridgeTestSupport.bridge
import co.belvirex.webbridgepages.WebBridgeTestSupport.crashesDuring
import co.belvirex.webbridgepages.WebBridgeTestSupport.post
import co.belvirex.webbridgepages.WebBridgeTestSupport.settle
import co.belvirex.webbridgepages.WebBridgeTestSupport.start
import co.belvirex.webbridgepages.WebBridgeTestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WebBridgePageActionsTest {

    /**
     * One cart line of variant 1001 at quantity 2, which comes to $90.00, so $45.00 each.
     */
    private val scarf = """{"variantId": "1001", "quantity": 2}"""

    @Before
    fun setUp() {
        WebBridgeTestSupport.resetShopper()
    }

    /**
     * Opened by id, so its interactions log with the default phoenix_page location.
     */
    private fun phoenixPage() = start("id" to "rewards").get()

    /**
     * Matches a custom_block_interacted log line that carries both the action type and the page
     * location.
     */
    private fun logged(type: String, location: String = "phoenix_page") =
        ShadowLog.getLogs().any { it.msg.startsWith("custom_block_interacted") && it.msg.contains("type=$type") && it.msg.contains("location=$location") }

    /**
     * Pairs of variant gid and quantity, in cart order, so a test can compare whole cart contents.
     */
    private fun cartLines() = CartRepository.products.map { it.variant.id to it.quantity }

    @Test
    fun `adding from the page fills the cart, updates the checkout and opens the cart`() {
        val activity = phoenixPage()

        // With no floating cart, a successful add also opens the cart screen and logs cart_add
        // with the page as its source.
        activity.post("""{"action": "addToCart", "blockId": "rewards-hero", "items": [$scarf]}""")

        assertEquals(listOf("gid://shopify/ProductVariant/1001" to 2), cartLines())
        assertEquals("90.00", CheckoutRepository.getCheckout()!!.subtotal.toPlainString())
        assertEquals(CartNavigator.CART_ACTIVITY, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(logged("add_to_cart"))
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("cart_add") && it.msg.contains("source=phoenix_page") })

        // removeFromCart subtracts the given quantity, so 2 − 1 leaves the line at 1 instead of
        // deleting it.
        activity.post("""{"action": "removeFromCart", "items": [{"variantId": "1001", "quantity": 1}]}""")
        assertEquals(listOf("gid://shopify/ProductVariant/1001" to 1), cartLines())
        assertTrue(logged("remove_from_cart"))
    }

    @Test
    fun `with a floating cart adding stays on the page, and an unknown variant adds nothing`() {
        // With a floating cart set in the theme options, an add stays on the page and starts no
        // activity.
        BelvirexConfiguration.themeOptions = ThemeOptions(floatingCart = true)
        val activity = phoenixPage()

        activity.post("""{"action": "addToCart", "items": [$scarf]}""")
        assertNull(shadowOf(activity).nextStartedActivity)
        // Variant 999 is unknown, so nothing is added, the cart keeps its single line and "failed
        // addToCart" is logged.
        activity.post("""{"action": "addToCart", "items": [{"variantId": "999"}]}""")

        assertEquals(listOf("gid://shopify/ProductVariant/1001" to 2), cartLines())
        assertTrue(ShadowLog.getLogs().any { it.msg == "failed addToCart" })
    }

    @Test
    fun `gated login holds the items until the shopper signs in, and a cancelled login drops them`() {
        // With gated login enabled, an anonymous shopper's add shows a dialog and parks the items
        // in GatedLoginRepository instead of the cart.
        FeatureFlagRepository.featureFlags = FeatureFlagRepository.featureFlags.copy(isGatedLoginEnabled = true)
        val activity = phoenixPage()

        activity.post("""{"action": "addToCart", "items": [$scarf]}""")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(1, GatedLoginRepository.getCustomBlockPendingItems().size)
        assertTrue(cartLines().isEmpty())

        // The positive button starts the user authentication screen for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(activity)
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UserAuthenticationNavigator.USER_AUTHENTICATION_ACTIVITY, login.intent.component!!.className)
        // Signing the customer in before RESULT_OK is delivered moves the parked items into the
        // cart, empties the pending list and opens the cart.
        UserRepository.customer = BelvirexCustomer("7012", "ada@belvirex.co", UserTokens("t"), null, "Ada", null, emptyList())
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null)
        settle(activity)

        assertEquals(listOf("gid://shopify/ProductVariant/1001" to 2), cartLines())
        assertTrue(GatedLoginRepository.getCustomBlockPendingItems().isEmpty())
        assertEquals(CartNavigator.CART_ACTIVITY, shadowOf(activity).nextStartedActivity.component!!.className)

        // Clearing the customer and then delivering RESULT_OK again on the same request stands for
        // a login that ended without a customer. The parked 2001 item is dropped, and the cart
        // keeps only the earlier line.
        UserRepository.customer = null
        activity.post("""{"action": "addToCart", "items": [{"variantId": "2001"}]}""")
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null)
        settle(activity)
        assertTrue(GatedLoginRepository.getCustomBlockPendingItems().isEmpty())
        assertEquals(listOf("gid://shopify/ProductVariant/1001" to 2), cartLines())
    }

    @Test
    fun `discounts from the page change the checkout and a refused code shows an error`() {
        // Opened by URL, so interactions log as hybrid_page.
        val activity = start("url" to "https://shop.belvirex.co/pages/lookbook").get()
        activity.post("""{"action": "addToCart", "items": [$scarf]}""")

        // WELCOME10 takes the $90.00 total to $81.00, a tenth off.
        activity.post("""{"action": "applyDiscount", "code": "WELCOME10"}""")
        assertEquals(listOf("WELCOME10"), CheckoutRepository.getCheckout()!!.applicableDiscountCodes)
        assertEquals("81.00", CheckoutRepository.getCheckout()!!.total.toPlainString())
        assertTrue(logged("discount_applied", "hybrid_page"))

        // A refused code shows an error message on the page and leaves the applied codes as they
        // were.
        activity.post("""{"action": "applyDiscount", "code": "BOGUS"}""")
        assertTrue(activity.texts().contains("Discount code BOGUS is not valid for this cart."))
        assertEquals(listOf("WELCOME10"), CheckoutRepository.getCheckout()!!.discountCodes)

        // Removing discounts empties the codes and restores the $90.00 total.
        activity.post("""{"action": "removeDiscounts"}""")
        assertTrue(CheckoutRepository.getCheckout()!!.discountCodes.isEmpty())
        assertEquals("90.00", CheckoutRepository.getCheckout()!!.total.toPlainString())
        assertTrue(logged("discounts_removed", "hybrid_page"))
    }

    @Test
    fun `products and collections open their screens`() {
        val activity = phoenixPage()

        // The product id is widened to a product gid, while the variant id is passed on raw. The
        // collection id below is also passed on raw.
        activity.post("""{"action": "openProduct", "productId": "101", "variantId": "1002"}""")
        val product = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsNavigator.PRODUCT_DETAILS_ACTIVITY, product.component!!.className)
        assertEquals("gid://shopify/Product/101", product.getStringExtra("productId"))
        assertEquals("1002", product.getStringExtra("variantId"))
        assertTrue(logged("product_viewed"))

        activity.post("""{"action": "openCollection", "collectionId": "33"}""")
        val collection = shadowOf(activity).nextStartedActivity
        assertEquals(ProductsListNavigator.PRODUCTS_LIST_ACTIVITY, collection.component!!.className)
        assertEquals("33", collection.getStringExtra("collectionId"))
    }

    @Test
    fun `toasts, loading, height, cart note and attributes`() {
        val activity = phoenixPage()

        // Success and warning toasts both show their message as visible text.
        activity.post("""{"action": "toast", "message": "Saved to your bag", "type": "success"}""")
        assertTrue(activity.texts().contains("Saved to your bag"))
        activity.post("""{"action": "toast", "message": "Only 2 left", "type": "warning"}""")
        assertTrue(activity.texts().contains("Only 2 left"))

        activity.post("""{"action": "loading", "loading": true}""")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressIndicator).visibility)
        // The multiplier scales the display height: 0.5 sets the top block to half of
        // heightPixels.
        activity.post("""{"action": "multiplier", "multiplier": 0.5}""")
        assertEquals(activity.resources.displayMetrics.heightPixels / 2, activity.findViewById<View>(R.id.customPagesBlockTop).layoutParams.height)

        activity.post("""{"action": "updateCartNote", "note": "Gift wrap please"}""")
        // Attributes arrive as an array of key/value objects and end up as a map on the checkout.
        activity.post("""{"action": "updateCartAttributes", "attributes": [{"key": "occasion", "value": "birthday"}]}""")
        assertEquals("Gift wrap please", CheckoutRepository.getCheckout()!!.note)
        assertEquals(mapOf("occasion" to "birthday"), CheckoutRepository.getCheckout()!!.attributes)
        assertTrue(logged("update_cart_note") && logged("update_cart_attributes"))
    }

    @Test
    fun `a message with fields of other types is dropped and the page goes on`() {
        val activity = phoenixPage()

        // crashesDuring gathers the throwables raised while the block runs. Each message here has
        // a field of the wrong type or is not JSON, and each must be dropped with no crash and
        // nothing added.
        assertEquals(emptyList<Throwable>(), crashesDuring {
            activity.post("""{"action": "addToCart", "items": [{"variantId": "1001", "quantity": "two"}]}""")
            activity.post("""{"action": "updateCartAttributes", "attributes": ["occasion"]}""")
            activity.post("""{"action": "multiplier", "multiplier": "half"}""")
            activity.post("not json")
        })
        assertTrue(cartLines().isEmpty())

        // The bridge still handles a well-formed add afterwards.
        activity.post("""{"action": "addToCart", "items": [$scarf]}""")
        assertEquals(listOf("gid://shopify/ProductVariant/1001" to 2), cartLines())
    }

    @Test
    fun `a page off the store's https domains gets nothing from the bridge`() {
        // Neither a plain http URL nor a host that only starts with the store domain counts as an
        // allowed page. Messages from them are ignored, and getVariables returns an empty JSON
        // object.
        listOf("http://shop.belvirex.co/pages/lookbook", "https://shop.belvirex.co.example.com/pages/lookbook").forEach { url ->
            val activity = start("url" to url).get()

            activity.post("""{"action": "toast", "message": "Saved to your bag", "type": "success"}""")
            assertFalse(activity.texts().contains("Saved to your bag"))
            assertEquals("{}", activity.bridge()!!.getVariables())
        }
    }

    @Test
    fun `the bridge a page was loaded with acts on the screen that shows it after a recreate`() {
        // The bridge is taken from the first activity instance, and after recreate that same
        // object must drive the new instance's progress indicator.
        val controller = start("url" to "https://shop.belvirex.co/pages/lookbook")
        val loadedWith = controller.get().bridge()!!

        controller.recreate()
        settle(controller.get())
        loadedWith.postMessage("""{"action": "loading", "loading": true}""")
        settle(controller.get())

        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.progressIndicator).visibility)
    }
}
