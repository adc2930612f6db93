package co.belvirex.app.utils.repositories.shopifystore

import co.belvirex.app.R
import co.belvirex.standin.StandInBackend

interface ShopifyStoreRepositoryInterface {
    val storeName: String
    val currencyCode: String
    fun getMyCartRes(): Int
}

/** The Shopify store's own settings. */
object ShopifyStoreRepository : ShopifyStoreRepositoryInterface {
    override val storeName: String get() = StandInBackend.store()["name"].asString
    override val currencyCode: String get() = StandInBackend.store()["currencyCode"].asString

    /** The cart screen's title: "Bag" for stores that call it so, "Cart" otherwise. */
    override fun getMyCartRes(): Int = if (StandInBackend.store()["cartIsBag"]?.asBoolean == true) R.string.my_bag else R.string.my_cart
}
