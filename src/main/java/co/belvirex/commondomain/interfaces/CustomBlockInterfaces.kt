/*
 * Declares the contracts between custom block pages and the app: the actions a page can ask for,
 * the use cases that add and remove its cart items, and read access to the app config and the
 * signed-in user. The implementations live elsewhere.
 */
package co.belvirex.commondomain.interfaces

import androidx.lifecycle.LiveData
import co.belvirex.commondomain.commerce.BelvirexCustomer
import co.belvirex.commondomain.enums.ToastType
import co.belvirex.commondomain.models.AppConfig
import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartUpdateSource

/** What a custom block's page asks the app to do. */
interface CustomBlockActionListener {
    /**
     * Every action has an empty default body, so an implementer overrides only the ones it
     * handles, and the others are ignored.
     */
    fun onLoading(blockId: String, loading: Boolean) {}
    /**
     * multiplier is the share of the screen height the block should take, the value
     * View.setMultiplier turns into pixels.
     */
    fun onMultiplier(blockId: String, multiplier: Float) {}
    /**
     * variantRawId may be null, meaning no variant was named; newActivity asks for the product to
     * open in its own activity.
     */
    fun onProductOpen(blockId: String, productRawId: String, variantRawId: String?, newActivity: Boolean) {}
    fun onAddCartItems(blockId: String, cartItems: List<CustomBlockCartItem>) {}
    fun onRemoveCartItems(blockId: String, cartItems: List<CustomBlockCartItem>) {}
    fun onToast(blockId: String, message: String, messageType: ToastType) {}
    fun onCollectionOpen(blockId: String, collectionRawId: String) {}
    fun onApplyDiscount(blockId: String, discountCode: String) {}
    fun onRemoveDiscounts(blockId: String) {}
    /**
     * toBottom is true for a scroll to the bottom and false for a scroll to the top.
     */
    fun onScroll(blockId: String, toBottom: Boolean) {}
    /**
     * These two suspend and take a nullable blockId, unlike the other actions, so they must be
     * called from a coroutine.
     */
    suspend fun onUpdateCartNote(blockId: String?, note: String) {}
    suspend fun onUpdateCartAttributes(blockId: String?, attributes: List<Pair<String, String>>) {}
}

interface AddToCartFromCustomBlockUseCaseInterface {
    /**
     * Takes one source for the add and another for the cart update.
     */
    suspend operator fun invoke(items: List<CustomBlockCartItem>, cartAddSource: CartAddSource, cartUpdateSource: CartUpdateSource)
}

interface RemoveCustomBlockCartItemsUseCaseInterface {
    suspend operator fun invoke(items: List<CustomBlockCartItem>, source: CartUpdateSource)
}

interface AppConfigRepositoryInterface {
    /**
     * Holds null until an app config is available.
     */
    val appConfigLiveData: LiveData<AppConfig?>
}

interface UserRepositoryInterface {
    /**
     * Read as a property, separate from isUserLoggedIn.
     */
    val customer: BelvirexCustomer?
    fun isUserLoggedIn(): Boolean
}

/** Receives what a web page shows of itself, such as its title (a WebChromeClient). */
interface WebChromeClientListener
