/*
 * Drives the cart screen under Robolectric on a cart filled through CartTestSupport. It checks the
 * adapter rows, the item count, the totals, the checkout and discount sections and the analytics
 * lines written to the log. Each test fills the repositories, opens the activity, acts on the
 * rendered rows and then calls settle so queued work and layout finish before the asserts. Unit
 * prices follow from the totals: one scarf adds $45.00 and the beanie costs $80.00.
 */
package co.belvirex.app.cart

import co.belvirex.app.cart.CartTestSupport.cartWith
import co.belvirex.app.cart.CartTestSupport.fragment
import co.belvirex.app.cart.CartTestSupport.isShown
import co.belvirex.app.cart.CartTestSupport.openCart
import co.belvirex.app.cart.CartTestSupport.text
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CartScreenTest {

    /**
     * Two scarves and one beanie give "3 items", and the subtotal of $170.00 is 2 × $45.00 +
     * $80.00. The rows must open with an order protection toggle that is off and end with the
     * "cart-upsell" custom block, with the products in cart order between them.
     */
    @Test
    fun `the cart shows its rows, count and totals`() {
        cartWith("1001" to 2, "2001" to 1)
        val controller = openCart()
        val activity = controller.get()

        assertEquals("Bag", activity.title)
        val rows = activity.fragment().adapter.items()
        assertEquals(CartViewItem.OrderProtectionToggle(isSwitchOn = false, isInitialToggle = false), rows.first())
        assertEquals(listOf("Silk Scarf", "Cashmere Beanie"), rows.filterIsInstance<CartViewItem.Product>().map { it.cartItem.product.title })
        assertEquals("cart-upsell", (rows.last() as CartViewItem.CustomViewItem).blockId)
        assertEquals("3 items", activity.text(R.id.itemsCount))
        assertEquals("$170.00", activity.text(R.id.cartSubtotal))
        assertEquals("$200.00", activity.text(R.id.cartCompareAtPrice))
        assertTrue(activity.isShown(R.id.checkoutLayout))
        assertTrue(activity.isShown(R.id.discountLayout))
        assertFalse(activity.isShown(R.id.progressIndicator))
        // The open event counts quantities, not lines, so two lines log items=3.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("cart_opened items=3") })

        // Pausing the activity writes the close event, with the same count.
        controller.pause()
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("cart_closed items=3") })
    }

    /**
     * Returns the bound view holder of the product row with this title. A title not in the adapter
     * gives position -1 and so a null holder, and the !! then throws. A row that is not laid out
     * yet also yields null, which is why callers settle first.
     */
    private fun productRow(activity: co.belvirex.app.cart.modules.cart.CartActivity, title: String): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val recycler = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        val position = activity.fragment().adapter.items().indexOfFirst { (it as? CartViewItem.Product)?.cartItem?.product?.title == title }
        return recycler.findViewHolderForAdapterPosition(position)!!
    }

    /**
     * Walks one cart through four steps. Adding one scarf gives 4 items at 3 × $45.00 + $80.00 =
     * $215.00. Taking one away and removing the beanie leaves 2 items at $90.00. Finally a swipe
     * deletes the last line.
     */
    @Test
    fun `quantities change from the row buttons and the swipe trash button, and the totals follow`() {
        cartWith("1001" to 2, "2001" to 1)
        val activity = openCart().get()

        productRow(activity, "Silk Scarf").itemView.findViewById<android.view.View>(R.id.increaseButton).performClick()
        CartTestSupport.settle(activity)
        assertEquals("4 items", activity.text(R.id.itemsCount))
        assertEquals("$215.00", activity.text(R.id.cartSubtotal))

        productRow(activity, "Silk Scarf").itemView.findViewById<android.view.View>(R.id.decreaseButton).performClick()
        CartTestSupport.settle(activity)
        // The remove button's update is logged with source=delete.
        productRow(activity, "Cashmere Beanie").itemView.findViewById<android.view.View>(R.id.removeButton).performClick()
        CartTestSupport.settle(activity)
        assertEquals("2 items", activity.text(R.id.itemsCount))
        assertEquals("$90.00", activity.text(R.id.cartSubtotal))
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("cart_update") && it.msg.contains("source=delete") })

        // Tapping the row body opens product details with the full variant gid, not the raw
        // "1001".
        productRow(activity, "Silk Scarf").itemView.performClick()
        CartTestSupport.settle(activity)
        assertEquals("gid://shopify/ProductVariant/1001", org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.getStringExtra("variantId"))

        val row = productRow(activity, "Silk Scarf")
        // The swipe helper offers exactly one button on a product row, and clicking it at the
        // row's position deletes the whole line, here still at quantity 2.
        activity.fragment().swipeHelper!!.buttonsOf(row).single().click(row.bindingAdapterPosition)
        CartTestSupport.settle(activity)

        // With no product lines left, the toggle and upsell rows go too, leaving only EmptyItem,
        // and the checkout and discount sections hide.
        assertEquals(listOf(CartViewItem.EmptyItem), activity.fragment().adapter.items())
        assertFalse(activity.isShown(R.id.checkoutLayout))
        assertFalse(activity.isShown(R.id.discountLayout))
    }
}
