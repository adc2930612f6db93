/*
 * Covers the cart's extras on the opened cart screen and on view models with faked parts. These
 * are the Route order protection toggle and its line item, a failing protection quote, and the
 * flash-sale-timed checkout refresh. Custom blocks in the header and after the products act on the
 * cart through their JavaScript bridge. Rows come from the fragment adapter's items, shared state
 * lives in CartRepository and CheckoutRepository, and ShadowLog lines show the tracked custom
 * block events.
 */
package co.belvirex.app.cart

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import co.belvirex.app.cart.CartTestSupport.cartWith
import co.belvirex.app.cart.CartTestSupport.fragment
import co.belvirex.app.cart.CartTestSupport.openCart
import co.belvirex.app.cart.CartTestSupport.settle
import co.belvirex.app.cart.CartTestSupport.texts
import co.belvirex.app.cart.domain.usecases.FetchOrderProtectionQuoteUseCase
import co.belvirex.app.cart.data.remote.repository.OrderProtectionRepository
import co.belvirex.app.cart.modules.cart.CartViewModel
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.cart.OrderProtectionQuote
import co.belvirex.app.utils.extensions.shopify.getFlashSaleData
import co.belvirex.app.utils.navigation.ProductDetailsNavigator
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.standin.StandInBackend
import com.google.gson.JsonObject
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CartExtrasTest {

    private fun rows(activity: co.belvirex.app.cart.modules.cart.CartActivity) = activity.fragment().adapter.items()

    @Test
    fun `switching order protection on adds Route priced from the cart, off removes it`() {
        cartWith("1001" to 2)
        val activity = openCart().get()
        // The toggle lives in the row at adapter position 0, which the first-row check below
        // confirms is the OrderProtectionToggle.
        val toggle = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CompoundButton>(R.id.protectionSwitch)

        toggle.isChecked = true
        settle(activity)
        // Switching on adds exactly one Route row, built from variant 9002 with its icon URL.
        val route = rows(activity).filterIsInstance<CartViewItem.RouteItem>().single()
        assertEquals("gid://shopify/ProductVariant/9002", route.item.variant.id)
        assertEquals("https://cdn.belvirex.co/icons/route.png", route.icon)
        assertEquals(CartViewItem.OrderProtectionToggle(isSwitchOn = true, isInitialToggle = true), rows(activity).first())
        assertEquals("$91.95", CheckoutRepository.getCheckout()!!.total.let { "$$it" })

        activity.fragment().viewModel.toggleOrderProtection(false)
        settle(activity)
        assertTrue(rows(activity).none { it is CartViewItem.RouteItem })
        // Switching off removes both the Route row and the Route product from CartRepository.
        assertTrue(CartRepository.products.none { it.isRouteProtection })
    }

    @Test
    fun `a route item already in the cart starts the toggle on, and a cart of nothing but it drops it`() {
        cartWith("1001" to 1)
        // Adding the Route variant 9001 before opening makes the toggle start switched on.
        CartRepository.addItem(CartItem(StandInBackend.variant("gid://shopify/ProductVariant/9001")!!, 1))
        val activity = openCart().get()
        assertTrue((rows(activity).first() as CartViewItem.OrderProtectionToggle).isSwitchOn)

        // Removing the only non-Route product also drops the protection line, leaving one
        // EmptyItem row and an empty CartRepository.
        activity.fragment().viewModel.onRemoveItemClicked(CartRepository.products.first { !it.isRouteProtection })
        settle(activity)
        assertEquals(listOf(CartViewItem.EmptyItem), rows(activity))
        assertTrue(CartRepository.products.isEmpty())
    }

    @Test
    fun `a failed quote posts the failure`() {
        cartWith("1001" to 1)
        // Delegates to a real OrderProtectionRepository except getQuote, which throws so the quote
        // use case fails.
        val failingRoute = object : co.belvirex.app.cart.data.remote.repository.OrderProtectionRepositoryInterface by OrderProtectionRepository() {
            override suspend fun getQuote(subtotal: BigDecimal, currencyCode: String): OrderProtectionQuote = throw IllegalStateException("Route is down")
        }
        val viewModel = CartViewModel(fetchOrderProtectionQuoteUseCase = FetchOrderProtectionQuoteUseCase(failingRoute))
        var failure: Exception? = null
        viewModel.routeProtectionQuoteLiveDataFailure.observeForever { failure = it }

        viewModel.toggleOrderProtection(true)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Route is down", failure?.message)
    }

    @Test
    fun `cart custom blocks show in the header and after the products and act on the cart`() {
        cartWith("1001" to 1)
        val activity = openCart().get()

        // The header block is the first child of cartTopCustomBlockLayout; its URL carries
        // platform=android.
        val header = activity.findViewById<android.view.ViewGroup>(R.id.cartTopCustomBlockLayout).getChildAt(0) as android.webkit.WebView
        assertEquals("https://pages.belvirex.co/blocks/shipping?platform=android", shadowOf(header).lastLoadedUrl)
        // Each placement logs a custom_block_viewed line with its page id and position:
        // above_products for the header and cart_products_list_trailing for the block after the
        // products.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("custom_block_viewed page_id=free-shipping-bar") && it.msg.contains("position=above_products") })
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("custom_block_viewed page_id=upsell") && it.msg.contains("position=cart_products_list_trailing") })
        val recycler = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The trailing block is the adapter's last row; its single WebView is searched for inside
        // that row's view.
        val trailing = recycler.findViewHolderForAdapterPosition(rows(activity).lastIndex)!!.itemView
        assertEquals("https://pages.belvirex.co/blocks/upsell", shadowOf(co.belvirex.webbridgepages.WebBridgeTestSupport.findAll(trailing)
            .filterIsInstance<android.webkit.WebView>().single()).lastLoadedUrl)

        // Messages go through the JavaScript interface the header WebView registered under
        // BRIDGE_NAME, as a page script calls it; post settles after each one.
        val bridge = shadowOf(header).getJavascriptInterface(CustomBlockWebViewCache.BRIDGE_NAME) as CustomBlockWebViewCache.WebBridge
        fun post(message: String) {
            bridge.postMessage(message)
            settle(activity)
        }
        // addToCart with variant 2001 grows the cart from one line to two, and removeFromCart
        // takes it back to one.
        post("""{"action": "addToCart", "blockId": "free-shipping-bar", "items": [{"variantId": "2001"}]}""")
        assertEquals(2, CartRepository.products.size)
        post("""{"action": "removeFromCart", "blockId": "free-shipping-bar", "items": [{"variantId": "2001"}]}""")
        assertEquals(1, CartRepository.products.size)
        // applyDiscount applies the code and logs a custom_block_interacted event of type
        // discount_applied for the sending block.
        post("""{"action": "applyDiscount", "blockId": "free-shipping-bar", "code": "WELCOME10"}""")
        assertEquals(listOf("WELCOME10"), CheckoutRepository.getCheckout()!!.applicableDiscountCodes)
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("custom_block_interacted page_id=free-shipping-bar") && it.msg.contains("type=discount_applied") })
        // With a blockId that is neither shown block, removeDiscounts still clears the codes, but
        // no event is logged for it.
        post("""{"action": "removeDiscounts", "blockId": "other-block"}""")
        assertTrue(CheckoutRepository.getCheckout()!!.discountCodes.isEmpty())
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("page_id=other-block") })
        // toast carries no blockId and shows its message on screen.
        post("""{"action": "toast", "message": "Free shipping unlocked", "type": "success"}""")
        assertTrue(activity.texts().contains("Free shipping unlocked"))
        post("""{"action": "openProduct", "blockId": "free-shipping-bar", "productId": "102"}""")
        assertEquals(ProductDetailsNavigator.PRODUCT_DETAILS_ACTIVITY, shadowOf(activity).nextStartedActivity.component!!.className)

        val scrolls = mutableListOf<co.belvirex.commondomain.customblock.ScrollEvent>()
        activity.fragment().viewModel.scrollLiveEvent.observeForever { scrolls += it }
        // A scroll to the bottom reaches scrollLiveEvent as one ScrollToBottom, observed only from
        // here on.
        post("""{"action": "scroll", "to": "bottom"}""")
        assertTrue(scrolls.single() is co.belvirex.commondomain.customblock.ScrollEvent.ScrollToBottom)

        // Clearing the custom blocks cache destroys the cached header WebView.
        activity.fragment().viewModel.clearCustomBlocksCache()
        assertTrue(shadowOf(header).wasDestroyCalled())
    }

    @Test
    fun `the checkout is refreshed when the nearest flash sale starts, and a new list cancels the wait`() {
        cartWith()
        // The JSON of the first product in StandInBackend.data is changed in place, so the variant
        // fetched afterwards carries the flash sale.
        val scarf = StandInBackend.data.getAsJsonArray("products").first().asJsonObject
        fun onSaleSoon(): CartItem {
            val now = System.currentTimeMillis()
            // The sale starts 300 ms from now on the wall clock and ends a minute later, so it is
            // still upcoming when the item is added.
            scarf.add("flashSale", JsonObject().apply { addProperty("start", now + 300); addProperty("end", now + 60_000) })
            val variant = StandInBackend.variant("gid://shopify/ProductVariant/1001")!!
            assertNotNull(variant.product.getFlashSaleData())
            return CartItem(variant, 1)
        }
        var fetches = 0
        val checkoutRepository = object : CheckoutRepositoryInterface by CheckoutRepository {
            // Counts each checkout fetch while still delegating it to CheckoutRepository.
            override suspend fun fetchCheckout(checkoutId: String) = CheckoutRepository.fetchCheckout(checkoutId).also { fetches++ }
        }
        val viewModel = CartViewModel(checkoutRepository = checkoutRepository)
        // An observer keeps productsLiveData active so the view model follows cart changes.
        viewModel.productsLiveData.observeForever {}

        CartRepository.addItem(onSaleSoon())
        // The remove makes a new product list before the sale starts, and that list cancels the
        // wait. After a real 700 ms sleep, past the 300 ms start, no fetch has happened.
        CartRepository.removeItem(CartRepository.products.single())
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, fetches)

        CartRepository.addItem(onSaleSoon())
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idle()
        // Left alone, the wait for the start ends in exactly one checkout fetch.
        assertEquals(1, fetches)
        // Undone because the product JSON is shared with later tests.
        scarf.remove("flashSale")
    }
}
