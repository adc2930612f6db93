package co.belvirex.app.utils.repositories.giftengine

import co.belvirex.standin.StandInBackend

/** Gift with purchase offers from the gift engine service. */
class GiftEngineRepository {
    val isEnabled: Boolean get() = StandInBackend.giftEngine() != null

    fun getCartBannerImageUrl(): String? = StandInBackend.giftEngine()?.get("cartBannerImageUrl")?.asString
}
