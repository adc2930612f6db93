package co.belvirex.app.utils.repositories.shopifystore

import co.belvirex.standin.StandInBackend

interface ShopifyStoreRepositoryInterface {
    val storeName: String
    val currencyCode: String
}

/** The Shopify store's own settings. */
object ShopifyStoreRepository : ShopifyStoreRepositoryInterface {
    override val storeName: String get() = StandInBackend.store()["name"].asString
    override val currencyCode: String get() = StandInBackend.store()["currencyCode"].asString
}
