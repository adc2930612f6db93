package co.belvirex.commonui.pokos

import kotlinx.coroutines.flow.StateFlow

/** A custom block of the cart screen, with the variables its page reads. */
data class CartCustomBlock(
    val blockId: String?,
    val customBlockId: String?,
    val sourceUrl: String?,
    val multiplier: Float?,
    val variables: StateFlow<Map<String, Any>>,
)

data class CartCustomHeader(val trailingCartCustomBlocks: List<CartCustomBlock>)

data class CartCustomProductsList(val trailingCartCustomBlocks: List<CartCustomBlock>)

/** The custom blocks of the cart screen: its header and what follows its products. */
data class CartPage(val cartCustomHeader: CartCustomHeader, val cartCustomProductsList: CartCustomProductsList)
