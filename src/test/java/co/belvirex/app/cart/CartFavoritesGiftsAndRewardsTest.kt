/*
 * Checks favorites, gifts with purchase and the rewards menu on the cart screen, the favorites
 * screen and view models with a faked wishlist repository. signIn replaces UserRepository's
 * customer, which decides what the favorites, wishlist calls and rewards title show. products
 * reads the cart items behind the product rows. The favorites screen test makes a
 * StandardTestDispatcher the Main dispatcher, so coroutines run only when its scheduler advances,
 * and the After method puts the real one back.
 */
package co.belvirex.app.cart

import android.os.Looper
import android.view.View
import co.belvirex.app.cart.CartTestSupport.cartWith
import co.belvirex.app.cart.CartTestSupport.fragment
import co.belvirex.app.cart.CartTestSupport.isShown
import co.belvirex.app.cart.CartTestSupport.openCart
import co.belvirex.app.cart.CartTestSupport.settle
import co.belvirex.app.cart.CartTestSupport.text
import co.belvirex.app.cart.CartTestSupport.texts
import co.belvirex.app.cart.modules.addfavorites.AddFavoriteToCartActivity
import co.belvirex.app.cart.modules.cart.CartViewModel
import co.belvirex.app.cart.modules.giftwithpurchase.GiftWithPurchaseDialog
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.wishlist.WishlistRepository
import co.belvirex.app.utils.repositories.wishlist.WishlistRepositoryInterface
import co.belvirex.commondomain.commerce.BelvirexCustomer
import co.belvirex.commondomain.commerce.UserTokens
import co.belvirex.commondomain.pokos.AddToWishlistParameter
import co.belvirex.webbridgepages.WebBridgeTestSupport.crashesDuring
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CartFavoritesGiftsAndRewardsTest {

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    private fun signIn(id: String) {
        UserRepository.customer = BelvirexCustomer(id, "$id@belvirex.co", UserTokens("t"), null, null, null, emptyList())
    }

    private fun products(activity: co.belvirex.app.cart.modules.cart.CartActivity) =
        activity.fragment().adapter.items().filterIsInstance<CartViewItem.Product>().map { it.cartItem }

    @Test
    fun `favorites show on the rows, the favorite swipe button toggles them and the favorites area opens the list`() {
        cartWith("1001" to 1, "2001" to 1)
        signIn("7012")
        val activity = openCart().get()

        // Of the two lines only 2001 is a favorite for customer 7012, so the favorites count reads
        // 1.
        assertEquals(listOf(false, true), products(activity).map { it.isFavorited })
        assertTrue(activity.isShown(R.id.addItemsFromFavLayout))
        assertEquals("1", activity.text(R.id.favoritesNumberTextView))

        val recycler = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // Position 1 holds the first product row, variant 1001, as the check on
        // products(activity).first() after the click shows.
        val scarfRow = recycler.findViewHolderForAdapterPosition(1)!!
        val buttons = activity.fragment().swipeHelper!!.buttonsOf(scarfRow)
        assertEquals(2, buttons.size)
        // The second of the two swipe buttons is the favorite toggle; clicking it adds 1001 to a
        // wishlist.
        buttons[1].click(1)
        settle(activity)
        assertTrue(WishlistRepository.isProductInAnyList("1001"))
        assertTrue(products(activity).first().isFavorited)

        // The holder is looked up again after the update; a second click removes 1001 from every
        // list.
        activity.fragment().swipeHelper!!.buttonsOf(recycler.findViewHolderForAdapterPosition(1)!!)[1].click(1)
        settle(activity)
        assertFalse(WishlistRepository.isProductInAnyList("1001"))

        activity.findViewById<View>(R.id.addItemsFromFavLayout).performClick()
        assertEquals(AddFavoriteToCartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun `the favorites screen loads a page once while it is loading and adds the checked favorites to the cart`() {
        cartWith()
        signIn("7012")
        val main = StandardTestDispatcher()
        Dispatchers.setMain(main)
        val favorites = Robolectric.buildActivity(AddFavoriteToCartActivity::class.java).setup().get()
        // crashesDuring collects any throwables raised while the block runs. An empty list means
        // loadNextPage, called before any queued coroutine has run, broke nothing.
        assertEquals(emptyList<Throwable>(), crashesDuring {
            favorites.loadNextPage()
            main.scheduler.advanceUntilIdle()
        })
        assertEquals(listOf("Cashmere Beanie"), favorites.items.map { it.productWithVariantId.product.title })

        // Checking the one loaded favorite and pressing add puts variant 2001 in the cart. The
        // screen finishes once both the test scheduler and the main looper are drained.
        favorites.items.single().isChecked = true
        favorites.findViewById<View>(R.id.addToCartButton).performClick()
        main.scheduler.advanceUntilIdle()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("gid://shopify/ProductVariant/2001"), CartRepository.products.map { it.variant.id })
        assertTrue(favorites.isFinishing)
    }

    @Test
    fun `with several lists the add selector event carries the product, variant and cart token, and a failed call restores the state`() {
        cartWith("1001" to 1)
        signIn("7012")
        // Delegates to WishlistRepository but claims multi-list support, so a favorite click posts
        // the add selector event.
        val multiList = object : WishlistRepositoryInterface by WishlistRepository {
            override val supportsMultiWishlist = true
        }
        val viewModel = CartViewModel(wishlistRepository = multiList)
        viewModel.productsLiveData.observeForever {}
        var selector: AddToWishlistParameter? = null
        viewModel.showWishlistAddSelectorDialogLiveData.observeForever { selector = it }
        viewModel.onFavoriteItemClicked(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1001", selector!!.variantRawId)
        assertEquals("Silk Scarf", selector!!.product.title)
        // The selector gets the raw variant id 1001, the product and the checkout's cartRawId as
        // cart token.
        assertEquals(co.belvirex.app.utils.repositories.checkout.CheckoutRepository.getCheckout()!!.cartRawId, selector!!.cartToken)

        // With no customer the favorite does not stick: the item stays unfavorited and index 0 is
        // posted so its row is redrawn.
        UserRepository.customer = null
        val refreshed = mutableListOf<Int?>()
        val singleList = CartViewModel()
        singleList.productsLiveData.observeForever {}
        singleList.refreshProductAtIndexLiveEvent.observeForever { refreshed += it }
        singleList.onFavoriteItemClicked(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(CartRepository.products.single().isFavorited)
        assertEquals(listOf<Int?>(0), refreshed)
    }

    @Test
    fun `the gift banner opens the gifts, locked below their threshold, and the chosen gift joins the cart`() {
        cartWith("1001" to 2)
        val activity = openCart().get()
        assertTrue(activity.isShown(R.id.giftWithPurchaseBanner))

        activity.findViewById<View>(R.id.giftWithPurchaseBanner).performClick()
        settle(activity)
        val dialog = activity.fragment().childFragmentManager.findFragmentByTag(GiftWithPurchaseDialog.TAG) as GiftWithPurchaseDialog
        // With two of 1001 in the cart, the first gift is unlocked and the second locked.
        assertEquals(listOf(false, true), dialog.gifts.map { it.locked })

        // Selecting a locked gift selects nothing; only the unlocked one can be added.
        dialog.select(dialog.gifts[1])
        assertTrue(dialog.gifts.none { it.selected })
        dialog.select(dialog.gifts[0])
        dialog.requireView().findViewById<View>(R.id.giftProductAddToCart).performClick()
        settle(activity)
        // The added gift is the only free-gift line, variant 3001, and shows as a GWPItem row.
        val gift = CartRepository.products.single { it.isFreeGift }
        assertEquals("gid://shopify/ProductVariant/3001", gift.variant.id)
        assertTrue(activity.fragment().adapter.items().any { it is CartViewItem.GWPItem })

        activity.fragment().viewModel.onRemoveItemClicked(gift)
        settle(activity)
        // Removing the gift shows a message naming it.
        assertTrue(activity.texts().contains("Mini Candle was removed from your bag."))
    }

    @Test
    fun `the my-rewards button follows the points balance and whether a reward can be redeemed`() {
        cartWith("1001" to 1)
        signIn("7012")
        val activity = openCart().get()
        val menu = shadowOf(activity).optionsMenu
        // Customer 7012 shows 650 points with the trailing dot, 4242 shows 0 with no dot, and with
        // no customer the item is absent. Each check opens a fresh cart, so the menu is built for
        // the current customer.
        assertEquals("My rewards (650) •", menu.findItem(R.id.my_rewards).title.toString())

        signIn("4242")
        val belowTheCost = openCart().get()
        assertEquals("My rewards (0)", shadowOf(belowTheCost).optionsMenu.findItem(R.id.my_rewards).title.toString())

        UserRepository.customer = null
        assertEquals(null, shadowOf(openCart().get()).optionsMenu.findItem(R.id.my_rewards))
    }
}
