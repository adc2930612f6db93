package co.belvirex.app.utils.repositories.storelocator

import co.belvirex.standin.StandInBackend

interface StoreLocatorRepositoryInterface {
    fun isStorePickupEnabled(): Boolean
    fun getHasSelectedStore(): Boolean
    suspend fun updateSelectedStore(storeId: String?)
    suspend fun updateCartItems(storeId: String?)
}

/** The store the shopper picks up from, when the shop offers pickup. */
object StoreLocatorRepository : StoreLocatorRepositoryInterface {
    var selectedStoreId: String? = null
        private set
    var pickupStoreOfCartItems: String? = null
        private set

    override fun isStorePickupEnabled(): Boolean = StandInBackend.store()["storePickupEnabled"]?.asBoolean ?: false

    override fun getHasSelectedStore(): Boolean = selectedStoreId != null

    override suspend fun updateSelectedStore(storeId: String?) {
        selectedStoreId = storeId
    }

    /** Sets where the cart's items are picked up; null ships them. */
    override suspend fun updateCartItems(storeId: String?) {
        pickupStoreOfCartItems = storeId
    }
}
