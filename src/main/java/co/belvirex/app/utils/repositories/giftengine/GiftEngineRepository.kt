/*
 * Reads the gift engine settings from StandInBackend on every call and builds GiftProductItem rows
 * from its gifts array. Each row is tied to a variant that StandInBackend still returns.
 */
package co.belvirex.app.utils.repositories.giftengine

import co.belvirex.app.cart.utils.pokos.GiftProductItem
import co.belvirex.app.utils.extensions.shopify.getImageUrl
import co.belvirex.standin.StandInBackend
import java.math.BigDecimal

/** Gift with purchase offers from the gift engine service. */
class GiftEngineRepository {
    /**
     * Enabled exactly when gift engine settings exist.
     */
    val isEnabled: Boolean get() = StandInBackend.giftEngine() != null

    fun getCartBannerImageUrl(): String? = StandInBackend.giftEngine()?.get("cartBannerImageUrl")?.asString

    /** The offered gifts for a cart of this subtotal: those whose threshold it doesn't reach are locked. */
    fun getGiftProducts(subtotal: BigDecimal, selectedVariantId: String?): List<GiftProductItem> =
        StandInBackend.giftEngine()?.getAsJsonArray("gifts")?.mapNotNull { element ->
            val gift = element.asJsonObject
            // Gifts whose variant cannot be found are left out rather than shown.
            val variant = StandInBackend.variant(gift["variantId"].asString) ?: return@mapNotNull null
            // The threshold sets locked below: a subtotal of 40 against a threshold of 50 is
            // locked, and a subtotal of 50 is not.
            val threshold = gift["threshold"].asBigDecimal
            GiftProductItem(
                id = variant.id,
                imageUrl = getImageUrl(variant).orEmpty(),
                selected = variant.id == selectedVariantId,
                thresholdAmount = threshold,
                locked = subtotal < threshold,
                description = gift["description"].asString,
                product = variant.product,
                variant = variant
            )
        }.orEmpty()
}
