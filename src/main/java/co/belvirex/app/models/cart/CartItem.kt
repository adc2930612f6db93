package co.belvirex.app.models.cart

import com.shopify.buy3.Storefront

/** A line of the cart: a variant, how many, its selling plan, and whether the shopper favorited it. */
data class CartItem(
    val variant: Storefront.ProductVariant,
    val quantity: Int,
    val sellingPlanId: String? = null,
    var isFavorited: Boolean = false,
    val isFreeGift: Boolean = false,
) {
    val product: Storefront.Product get() = variant.product

    val count: Int get() = quantity

    val isRouteProtection: Boolean get() = product.handle == ROUTE_PRODUCT_HANDLE

    val isSubscription: Boolean get() = sellingPlanId != null

    fun equals(product: Storefront.Product, variantId: String?): Boolean =
        this.product.id == product.id && (variantId == null || variant.id == variantId)

    companion object {
        const val ROUTE_PRODUCT_HANDLE = "route-package-protection"
    }
}
