package co.belvirex.multiplatform.models.pages.cart

/** The "cart-page" page: the custom blocks above the cart's products and after them. */
data class CartPageSettings(val headerBlocks: List<Block>, val productsListTrailingBlocks: List<Block>) {
    /** A custom block: its id, the custom block it shows, its source URL with {{variable}} fields, its height share. */
    data class Block(val blockId: String?, val customBlockId: String?, val sourceUrl: String?, val multiplier: Float?)
}
