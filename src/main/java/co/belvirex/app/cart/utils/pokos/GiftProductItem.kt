/*
 * Immutable value holding one gift product option, its threshold amount, selected and locked
 * flags, and an optional variant.
 */
package co.belvirex.app.cart.utils.pokos

import com.shopify.buy3.Storefront
import java.math.BigDecimal

data class GiftProductItem(
    val id: String,
    val imageUrl: String,
    val selected: Boolean,
    val thresholdAmount: BigDecimal,
    val locked: Boolean,
    val description: String,
    val product: Storefront.Product,
    val variant: Storefront.ProductVariant?
)
