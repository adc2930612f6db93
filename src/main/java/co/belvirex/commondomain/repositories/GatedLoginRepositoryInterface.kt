package co.belvirex.commondomain.repositories

import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem

/** Holds what a shopper wanted to add while gated login asked them to sign in first. */
interface GatedLoginRepositoryInterface {
    val gatedLoginComplete: Boolean
    val shouldLaunchGatedLoginDialog: Boolean
    fun setCustomBlockPendingItems(items: List<CustomBlockCartItem>)
    fun getCustomBlockPendingItems(): List<CustomBlockCartItem>
    fun clearPendingItems()
}
