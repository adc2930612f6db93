package co.belvirex.commondomain.pokos.cart

/** An item a custom block asks to add to or remove from the cart. */
data class CustomBlockCartItem(val variantRawId: String, val quantity: Int = 1, val sellingPlanId: String? = null)
