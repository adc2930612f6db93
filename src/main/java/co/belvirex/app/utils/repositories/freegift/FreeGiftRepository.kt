/*
 * Watches CartRepository's items and posts a message naming a free gift that was in the previous
 * list and is gone from the new one. `gifts` holds the free gifts of the last list seen, so each
 * change is compared with the one before.
 */
package co.belvirex.app.utils.repositories.freegift

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import co.belvirex.app.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository

interface FreeGiftRepositoryInterface {
    val freeGiftRemovedMessageLiveData: LiveData<String>
}

/** Tells the shopper when a change to the cart took a free gift out of it. */
object FreeGiftRepository : FreeGiftRepositoryInterface {
    private var gifts: List<CartItem> = emptyList()

    override val freeGiftRemovedMessageLiveData: LiveData<String> = MediatorLiveData<String>().apply {
        addSource(CartRepository.productsLiveData) { items ->
            val remaining = items.filter { it.isFreeGift }
            // Only the first missing gift is named, matched by variant id; nothing is posted when
            // no gift went missing.
            gifts.filter { gift -> remaining.none { it.variant.id == gift.variant.id } }.firstOrNull()?.let {
                value = ResourceRepository.getString(R.string.free_gift_removed, it.product.title)
            }
            gifts = remaining
        }
    }
}
