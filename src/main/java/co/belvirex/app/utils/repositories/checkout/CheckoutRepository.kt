package co.belvirex.app.utils.repositories.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.belvirex.app.R
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.standin.StandInBackend
import com.shopify.buy3.Storefront

interface CheckoutRepositoryInterface {
    val discountCodesLiveData: LiveData<List<String>>
    fun getCheckout(): Checkout?
    suspend fun updateCheckout(): Checkout
    suspend fun applyDiscount(discountCode: String): Checkout
    suspend fun removeDiscount(discountCode: String): Checkout
    suspend fun updateNote(note: String): Checkout
    suspend fun updateAttributes(attributes: List<Pair<String, String>>): Checkout
}

/** The shopper's Shopify cart, kept in step with CartRepository's items. */
object CheckoutRepository : CheckoutRepositoryInterface {
    var cartRepository: CartRepositoryInterface = CartRepository
    private var cart: Storefront.Cart? = null
    private val mutableDiscountCodes = MutableLiveData<List<String>>(emptyList())
    override val discountCodesLiveData: LiveData<List<String>> = mutableDiscountCodes

    override fun getCheckout(): Checkout? = cart?.toCheckout()

    override suspend fun updateCheckout(): Checkout {
        val cartId = (cart ?: StandInBackend.cartCreate()).id
        val items = cartRepository.products
        StandInBackend.cart(cartId).lines
            .filter { line -> items.none { it.variant.id == line.merchandise.id && it.sellingPlanId == line.sellingPlanId } }
            .forEach { StandInBackend.cartLineSet(cartId, it.merchandise.id, 0, it.sellingPlanId) }
        items.forEach { StandInBackend.cartLineSet(cartId, it.variant.id, it.quantity, it.sellingPlanId) }
        return publish(StandInBackend.cart(cartId))
    }

    override suspend fun applyDiscount(discountCode: String): Checkout {
        val checkout = updateCheckout()
        val updated = StandInBackend.cartDiscountCodesUpdate(checkout.id, checkout.discountCodes + discountCode)
        if (updated.discountCodes.none { it.code == discountCode && it.applicable }) {
            publish(StandInBackend.cartDiscountCodesUpdate(checkout.id, checkout.discountCodes))
            throw UserException(ResourceRepository.getString(R.string.invalid_discount_code, discountCode))
        }
        return publish(updated)
    }

    override suspend fun removeDiscount(discountCode: String): Checkout {
        val checkout = updateCheckout()
        return publish(StandInBackend.cartDiscountCodesUpdate(checkout.id, checkout.discountCodes - discountCode))
    }

    override suspend fun updateNote(note: String): Checkout = publish(StandInBackend.cartNoteUpdate(updateCheckout().id, note))

    override suspend fun updateAttributes(attributes: List<Pair<String, String>>): Checkout =
        publish(StandInBackend.cartAttributesUpdate(updateCheckout().id, getCheckout()!!.attributes + attributes))

    private fun publish(updated: Storefront.Cart): Checkout {
        cart = updated
        return updated.toCheckout().also { mutableDiscountCodes.postValue(it.applicableDiscountCodes) }
    }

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
    )
}
