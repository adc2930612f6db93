package co.belvirex.app.models.cart

import com.shopify.buy3.Storefront

data class CartItem(
    val variant: Storefront.ProductVariant,
    val quantity: Int,
    val sellingPlanId: String? = null,
    val isFavorited: Boolean = false,
) {
    val product: Storefront.Product get() = variant.product
}
