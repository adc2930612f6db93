/*
 * Pairs a wishlist id and product with variant with a mutable checked flag, unchecked by default.
 */
package co.belvirex.app.cart.utils.pokos

import co.belvirex.app.utils.pokos.ProductWithVariantId

data class AddFavoriteToCartViewItem(
    val wishlistId: String,
    val productWithVariantId: ProductWithVariantId,
    var isChecked: Boolean = false
)
