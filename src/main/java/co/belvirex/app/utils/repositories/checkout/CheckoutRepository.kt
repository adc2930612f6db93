/*
 * Mirrors CartRepository's items into one remote cart held in `cart` and shows it to screens as a
 * Checkout. Every write goes through publish, which stores the returned cart and posts its
 * Checkout to checkoutLiveData. The discount codes, the formatted total and the unavailable-items
 * warning are all derived from that LiveData. Discount, gift card, note and attribute calls first
 * run updateCheckout, so the remote lines match the local cart and the call works on the current
 * cart id. clear forgets the cart, so the next update creates a new one.
 */
package co.belvirex.app.utils.repositories.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import co.belvirex.app.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.sealeds.CheckoutLoadingState
import co.belvirex.commondomain.utils.SingleLiveEvent
import co.belvirex.standin.StandInBackend
import com.shopify.buy3.Storefront

interface CheckoutRepositoryInterface {
    val discountCodesLiveData: LiveData<List<String>>
    val hasDiscountLiveData: LiveData<Boolean>
    val paymentDueCurrencyLiveData: LiveData<String>
    val checkoutLoadingLiveData: LiveData<CheckoutLoadingState>
    val checkoutUpdateErrorLiveEvent: SingleLiveEvent<UserException>
    val checkoutWarningMessage: LiveData<String>
    val checkoutCreatedEvent: SingleLiveEvent<Unit>
    val isCheckoutBeingThrottledLiveData: LiveData<Boolean>
    fun getGiftCardMessageLiveData(): LiveData<String>
    fun getCheckout(): Checkout?
    fun isShopifyCartDataSource(): Boolean
    suspend fun updateCheckout(): Checkout
    suspend fun fetchCheckout(checkoutId: String): Checkout
    suspend fun applyDiscount(discountCodes: List<String>): Checkout
    suspend fun removeDiscount(discountCode: String): Checkout
    suspend fun applyGiftCard(giftCardNumber: String, giftCardPin: String): Checkout
    suspend fun checkout(): Checkout
    suspend fun updateNote(note: String): Checkout
    suspend fun updateAttributes(attributes: List<Pair<String, String>>): Checkout
    fun cancelCheckoutCreation()
    fun clear()
}

/** The shopper's Shopify cart, kept in step with CartRepository's items. */
object CheckoutRepository : CheckoutRepositoryInterface {
    /**
     * Held as the interface and read only by updateCheckout, for the items to send.
     */
    private val cartRepository: CartRepositoryInterface = CartRepository
    private var cart: Storefront.Cart? = null
    /**
     * Posted with postValue from publish and clear, so observers get the value later on the main
     * thread; getCheckout reads `cart` instead and is current at once.
     */
    private val checkoutLiveData = MutableLiveData<Checkout?>()
    private val giftCardMessage = MutableLiveData<String>()
    private val loading = MutableLiveData<CheckoutLoadingState>(CheckoutLoadingState.Loaded)
    private val throttled = MutableLiveData(false)

    /**
     * Only the codes the backend marks applicable; the Checkout's discountCodes keeps all of them.
     */
    override val discountCodesLiveData: LiveData<List<String>> = checkoutLiveData.map { it?.applicableDiscountCodes.orEmpty() }
    override val hasDiscountLiveData: LiveData<Boolean> = discountCodesLiveData.map { it.isNotEmpty() }
    override val paymentDueCurrencyLiveData: LiveData<String> = checkoutLiveData.map { checkout ->
        checkout?.let { MultiCurrencyRepository.formatCurrency(it.total, it.currencyCode) }.orEmpty()
    }
    override val checkoutLoadingLiveData: LiveData<CheckoutLoadingState> = loading
    override val checkoutUpdateErrorLiveEvent = SingleLiveEvent<UserException>()
    /**
     * A non-empty warning only when at least one line's variant can no longer be found; an empty
     * string otherwise, never null.
     */
    override val checkoutWarningMessage: LiveData<String> = checkoutLiveData.map { checkout ->
        checkout?.unavailableVariantIds?.takeIf { it.isNotEmpty() }?.let { ResourceRepository.getString(R.string.cart_items_unavailable) }.orEmpty()
    }
    override val checkoutCreatedEvent = SingleLiveEvent<Unit>()
    override val isCheckoutBeingThrottledLiveData: LiveData<Boolean> = throttled

    override fun getGiftCardMessageLiveData(): LiveData<String> = giftCardMessage

    /**
     * Built anew from `cart` on each call, so unavailableVariantIds reflects the variants
     * StandInBackend returns at that moment.
     */
    override fun getCheckout(): Checkout? = cart?.toCheckout()

    override fun isShopifyCartDataSource(): Boolean = true

    /**
     * True while StandInBackend still returns the variant; CartRepository.initCart uses this to
     * drop lines.
     */
    fun isAvailable(cartItem: CartItem): Boolean = StandInBackend.variant(cartItem.variant.id) != null

    override suspend fun updateCheckout(): Checkout {
        // Creates a remote cart when none is held; the new cart is stored only by publish at the
        // end.
        val cartId = (cart ?: StandInBackend.cartCreate()).id
        val items = cartRepository.products
        // Sets to 0 each remote line that has no local item with the same variant and selling
        // plan: remote lines A and B with local A leaves B at 0.
        StandInBackend.cart(cartId).lines
            .filter { line -> items.none { it.variant.id == line.merchandise.id && it.sellingPlanId == line.sellingPlanId } }
            .forEach { StandInBackend.cartLineSet(cartId, it.merchandise.id, 0, it.sellingPlanId) }
        // Then writes every local quantity, which adds new lines and overwrites changed ones.
        items.forEach { StandInBackend.cartLineSet(cartId, it.variant.id, it.quantity, it.sellingPlanId) }
        // Fetches the cart again so the returned Checkout carries totals from after all the line
        // writes.
        return publish(StandInBackend.cart(cartId))
    }

    override suspend fun fetchCheckout(checkoutId: String): Checkout = publish(StandInBackend.cart(checkoutId))

    override suspend fun applyDiscount(discountCodes: List<String>): Checkout {
        val checkout = updateCheckout()
        // Sends the codes already on the cart plus the new ones, without duplicates.
        val updated = StandInBackend.cartDiscountCodesUpdate(checkout.id, (checkout.discountCodes + discountCodes).distinct())
        // A code is refused when the updated cart does not list it as applicable: adding X and Y
        // where only X applies refuses Y.
        val refused = discountCodes.filter { code -> updated.discountCodes.none { it.code == code && it.applicable } }
        if (refused.isNotEmpty()) {
            // Restores the previous code list so refused codes do not stay on the cart, then
            // reports all of them in one message.
            publish(StandInBackend.cartDiscountCodesUpdate(checkout.id, checkout.discountCodes))
            throw UserException(ResourceRepository.getString(R.string.invalid_discount_code, refused.joinToString()))
        }
        return publish(updated)
    }

    override suspend fun removeDiscount(discountCode: String): Checkout {
        val checkout = updateCheckout()
        // Removing a code that is not on the cart sends the list unchanged.
        return publish(StandInBackend.cartDiscountCodesUpdate(checkout.id, checkout.discountCodes - discountCode))
    }

    override suspend fun applyGiftCard(giftCardNumber: String, giftCardPin: String): Checkout {
        val checkout = updateCheckout()
        // A null result means the card was not applied, and a UserException with no message is
        // thrown.
        val updated = StandInBackend.cartGiftCardApply(checkout.id, giftCardNumber, giftCardPin) ?: throw UserException()
        return publish(updated).also {
            // Only the card number's last four characters appear in the message.
            giftCardMessage.postValue(ResourceRepository.getString(R.string.gift_card_applied, giftCardNumber.takeLast(4)))
        }
    }

    /** Creates the checkout of the cart as it is now. */
    override suspend fun checkout(): Checkout {
        // Loading is posted before the update and Loaded in finally, so a failure still ends the
        // loading state while the exception reaches the caller; checkoutCreatedEvent fires only on
        // success.
        loading.postValue(CheckoutLoadingState.Loading)
        try {
            return updateCheckout().also { checkoutCreatedEvent.postValue(Unit) }
        } finally {
            loading.postValue(CheckoutLoadingState.Loaded)
        }
    }

    override suspend fun updateNote(note: String): Checkout = publish(StandInBackend.cartNoteUpdate(updateCheckout().id, note))

    /**
     * updateCheckout runs first and stores the cart, so getCheckout is set when read; the new
     * pairs are appended to the cart's existing attributes.
     */
    override suspend fun updateAttributes(attributes: List<Pair<String, String>>): Checkout =
        publish(StandInBackend.cartAttributesUpdate(updateCheckout().id, getCheckout()!!.attributes + attributes))

    override fun cancelCheckoutCreation() {
        // Resets the throttle flag and the loading state without touching the cart.
        throttled.postValue(false)
        loading.postValue(CheckoutLoadingState.Loaded)
    }

    /** Drops the checkout (and what it knew of the shopper, like the address); the next update starts a new one. */
    override fun clear() {
        // After this getCheckout returns null at once, and the next updateCheckout creates a new
        // cart.
        cart = null
        checkoutLiveData.postValue(null)
    }

    private fun publish(updated: Storefront.Cart): Checkout {
        // `cart` is set before posting, so getCheckout and later calls already use the new cart.
        cart = updated
        return updated.toCheckout().also { checkoutLiveData.postValue(it) }
    }

    /**
     * cartRawId is the id's part after the last slash, so an id ending in "/abc" gives "abc";
     * shippingAddress is always null here.
     */
    private fun Storefront.Cart.toCheckout() = Checkout(
        id = id,
        cartRawId = id.substringAfterLast('/'),
        currencyCode = currencyCode,
        subtotal = subtotalAmount,
        total = totalAmount,
        discountCodes = discountCodes.map { it.code },
        applicableDiscountCodes = discountCodes.filter { it.applicable }.map { it.code },
        note = note,
        attributes = attributes,
        webUrl = checkoutUrl,
        shippingAddress = null,
        unavailableVariantIds = lines.filter { StandInBackend.variant(it.merchandise.id) == null }.map { it.merchandise.id },
    )
}
