/*
 * Pairs a list id with a mutable page number; END_OF_LIST is -1.
 */
package co.belvirex.app.cart.utils.pokos

data class WishlistFetchState(
    val listId: String,
    var currentPage: Int
) {
    companion object {
        const val END_OF_LIST = -1
    }
}
