package co.belvirex.app.utils.repositories.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.belvirex.app.models.cart.CartItem

interface CartRepositoryInterface {
    val productsLiveData: LiveData<List<CartItem>>
    val products: List<CartItem>
    fun addItem(cartItem: CartItem)
    fun removeItem(cartItem: CartItem)
    fun setItemQuantity(cartItem: CartItem, quantity: Int)
}

/** The items in the shopper's cart; the same variant with the same selling plan is one item. */
object CartRepository : CartRepositoryInterface {
    private val mutableProducts = MutableLiveData<List<CartItem>>(emptyList())
    override val productsLiveData: LiveData<List<CartItem>> = mutableProducts
    override val products: List<CartItem> get() = mutableProducts.value.orEmpty()

    override fun addItem(cartItem: CartItem) {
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
        if (quantity <= 0) return removeItem(cartItem)
        update(products.map { if (it.isSameLine(cartItem)) it.copy(quantity = quantity) else it })
    }

    private fun update(items: List<CartItem>) {
        mutableProducts.value = items
    }

    private fun CartItem.isSameLine(other: CartItem) = variant.id == other.variant.id && sellingPlanId == other.sellingPlanId
}
