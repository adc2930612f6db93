/*
 * Holds the cart's items as one LiveData list that every change replaces whole, and derives the
 * item count and compare-at total from it with map. The plain mutators addItem, removeItem and
 * setItemQuantity only rewrite that list. The suspend variants call one of them, log an analytics
 * event, then push the new list to CheckoutRepository. A failure of that push goes to the caller's
 * CoroutineExceptionHandler instead of being thrown. Lines are matched by variant id plus selling
 * plan id, so one variant on two plans stays two lines.
 */
package co.belvirex.app.utils.repositories.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import co.belvirex.app.models.CartAnalyticsParams
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import java.math.BigDecimal
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

interface CartRepositoryInterface {
    val productsLiveData: LiveData<List<CartItem>>
    val products: List<CartItem>
    val itemsCountLiveData: LiveData<Int>
    val compareAtPriceLiveData: LiveData<BigDecimal>
    fun currency(): String?
    fun addItem(cartItem: CartItem)
    fun removeItem(cartItem: CartItem)
    fun setItemQuantity(cartItem: CartItem, quantity: Int)
    suspend fun addItemCount(cartItem: CartItem, cartAnalyticsParams: CartAnalyticsParams, exceptionHandler: CoroutineExceptionHandler)
    suspend fun decreaseItemCount(cartItem: CartItem, exceptionHandler: CoroutineExceptionHandler, cartAnalyticsParams: CartAnalyticsParams)
    suspend fun removeItem(cartItem: CartItem, exceptionHandler: CoroutineExceptionHandler, cartAnalyticsParams: CartAnalyticsParams)
    suspend fun initCart()
}

/** The items in the shopper's cart; the same variant with the same selling plan is one item. */
object CartRepository : CartRepositoryInterface {
    private val mutableProducts = MutableLiveData<List<CartItem>>(emptyList())
    override val productsLiveData: LiveData<List<CartItem>> = mutableProducts
    override val products: List<CartItem> get() = mutableProducts.value.orEmpty()

    /**
     * Sums quantities, not lines: two lines of quantity 2 and 3 give 5.
     */
    override val itemsCountLiveData: LiveData<Int> = mutableProducts.map { items -> items.sumOf { it.quantity } }

    /** What the items would cost at their compare-at prices. */
    override val compareAtPriceLiveData: LiveData<BigDecimal> = mutableProducts.map { items ->
        items.fold(BigDecimal.ZERO) { sum, item -> sum + (item.variant.compareAtPrice ?: item.variant.price) * item.quantity.toBigDecimal() }
    }

    /**
     * Null until CheckoutRepository holds a cart.
     */
    override fun currency(): String? = CheckoutRepository.getCheckout()?.currencyCode

    override fun addItem(cartItem: CartItem) {
        // An item already on the same line has its quantity raised instead of being appended:
        // adding 2 to a line of 3 sets it to 5.
        val existing = products.firstOrNull { it.isSameLine(cartItem) }
        if (existing == null) {
            update(products + cartItem)
        } else {
            setItemQuantity(existing, existing.quantity + cartItem.quantity)
        }
    }

    override fun removeItem(cartItem: CartItem) {
        update(products.filterNot { it.isSameLine(cartItem) })
    }

    override fun setItemQuantity(cartItem: CartItem, quantity: Int) {
        // Zero or a negative quantity removes the line rather than keeping it at 0, so decreasing
        // a line of 1 drops it.
        if (quantity <= 0) return removeItem(cartItem)
        update(products.map { if (it.isSameLine(cartItem)) it.copy(quantity = quantity) else it })
    }

    override suspend fun addItemCount(cartItem: CartItem, cartAnalyticsParams: CartAnalyticsParams, exceptionHandler: CoroutineExceptionHandler) {
        // Counts from cartItem.quantity as passed, so an item of quantity 3 becomes 4; the
        // analytics event is for one unit whatever the line's total.
        setItemQuantity(cartItem, cartItem.quantity + 1)
        log(cartItem.copy(quantity = 1), cartAnalyticsParams)
        updateCheckout(exceptionHandler)
    }

    override suspend fun decreaseItemCount(cartItem: CartItem, exceptionHandler: CoroutineExceptionHandler, cartAnalyticsParams: CartAnalyticsParams) {
        setItemQuantity(cartItem, cartItem.quantity - 1)
        // An item of quantity 1 goes to 0 here, and setItemQuantity then removes the line.
        log(cartItem.copy(quantity = 1), cartAnalyticsParams)
        updateCheckout(exceptionHandler)
    }

    override suspend fun removeItem(cartItem: CartItem, exceptionHandler: CoroutineExceptionHandler, cartAnalyticsParams: CartAnalyticsParams) {
        removeItem(cartItem)
        log(cartItem, cartAnalyticsParams)
        updateCheckout(exceptionHandler)
    }

    /** Starts the cart again from the checkout's lines that are still valid. */
    override suspend fun initCart() {
        // Drops items whose variant CheckoutRepository no longer finds, then syncs the rest;
        // unlike the private updateCheckout below, an error here reaches the caller.
        update(products.filter { CheckoutRepository.isAvailable(it) })
        CheckoutRepository.updateCheckout()
    }

    private suspend fun updateCheckout(exceptionHandler: CoroutineExceptionHandler) {
        // Errors go to the handler with the current coroutine context, so the local cart change
        // stays even when the remote update fails.
        try {
            CheckoutRepository.updateCheckout()
        } catch (e: Exception) {
            exceptionHandler.handleException(coroutineContext, e)
        }
    }

    private fun log(cartItem: CartItem, params: CartAnalyticsParams) {
        val analytics = AnalyticsHelper.newInstance()
        // An add source logs an add event; an update event needs both an update source and an
        // update type, and one call may log both.
        params.cartAddSource?.let { analytics.logCartAdded(cartItem, it) }
        params.cartUpdateSource?.let { source -> params.cartUpdateType?.let { analytics.logCartUpdated(cartItem, source, it) } }
    }

    private fun update(items: List<CartItem>) {
        mutableProducts.value = items
    }

    /**
     * Two items are one line only when variant id and selling plan id both match; two items with
     * no plan on the same variant merge.
     */
    private fun CartItem.isSameLine(other: CartItem) = variant.id == other.variant.id && sellingPlanId == other.sellingPlanId
}
