/*
 * Seeds the cart and checkout repositories and opens CartActivity through a Robolectric
 * controller, and adds small view lookups that the cart tests share. cartWith must run before
 * openCart so the cart exists when the activity is set up, and settle must follow any click before
 * asserting.
 */
package co.belvirex.app.cart

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import co.belvirex.app.cart.modules.cart.CartActivity
import co.belvirex.app.cart.modules.cart.CartFragment
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.webbridgepages.WebBridgeTestSupport
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the cart screen as CartNavigator does, on a cart the test fills. */
object CartTestSupport {

    /**
     * Each pair is a raw variant id and a quantity. The id is widened to a variant gid, the
     * variant is fetched and added, and the checkout is updated once after all lines so the totals
     * exist. Resetting the shopper first drops state left by an earlier test.
     */
    fun cartWith(vararg lines: Pair<String, Int>) {
        WebBridgeTestSupport.resetShopper()
        runBlocking {
            lines.forEach { (variantRawId, quantity) ->
                CartRepository.addItem(CartItem(ShopifyVariantsDataSource.findVariantById("gid://shopify/ProductVariant/$variantRawId"), quantity))
            }
            CheckoutRepository.updateCheckout()
        }
    }

    fun openCart(): ActivityController<CartActivity> {
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), "co.belvirex.app.cart.modules.cart.CartActivity")
        // setup() takes the activity through create, start and resume to visible before the first
        // settle.
        return Robolectric.buildActivity(CartActivity::class.java, intent).setup().also { settle(it.get()) }
    }

    /**
     * Runs four rounds, each idling the main looper and then measuring and laying out the decor
     * view at its current size. Work queued by one round, such as binding RecyclerView holders,
     * gets run and laid out by the next.
     */
    fun settle(activity: CartActivity) = repeat(4) {
        shadowOf(Looper.getMainLooper()).idle()
        // OR-ing the current size with EXACTLY forms a MeasureSpec of exactly that size.
        activity.window.decorView.run { measure(width or EXACTLY, height or EXACTLY); layout(left, top, right, bottom) }
    }

    fun CartActivity.fragment(): CartFragment = supportFragmentManager.fragments.filterIsInstance<CartFragment>().single()

    fun CartActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * Checks only the view's own flag, unlike texts(), which uses View.isShown and so also needs
     * every ancestor to be visible.
     */
    fun CartActivity.isShown(id: Int): Boolean = findViewById<View>(id).visibility == View.VISIBLE

    fun CartActivity.texts(): List<String> =
        WebBridgeTestSupport.findAll(window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private const val EXACTLY = View.MeasureSpec.EXACTLY
}
