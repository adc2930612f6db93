/*
 * Keeps the cart page's custom block state and turns the cart page settings into CartPage blocks.
 * CartCustomBlocksCache owns the shared variables flow and a web view cache created on first use.
 * clear empties the variables and drops the cache, so the next getWebViewCache call builds a fresh
 * one. CartCustomBlocksMapper fills each block's source URL from the current variable values and
 * gives each block its own flow seeded with a snapshot of those values.
 */
package co.belvirex.app.cart.modules.cartcustomblocks

import co.belvirex.app.utils.customblock.CustomBlockGlobalVariables
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.commonui.listeners.CustomBlockWebViewCacheInterface
import co.belvirex.commonui.pokos.CartCustomBlock
import co.belvirex.commonui.pokos.CartCustomHeader
import co.belvirex.commonui.pokos.CartCustomProductsList
import co.belvirex.commonui.pokos.CartPage
import co.belvirex.multiplatform.models.pages.cart.CartPageSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface CartCustomBlocksCacheInterface {
    fun getVariables(): StateFlow<Map<String, Any>>
    fun getWebViewCache(): CustomBlockWebViewCacheInterface
    fun setDeviceHeight(height: Float)
    fun clear()
}

/** The web views and variables of the cart's custom blocks. */
class CartCustomBlocksCache : CartCustomBlocksCacheInterface {
    private val globalVariables = CustomBlockGlobalVariables()
    private var webViewCache: CustomBlockWebViewCache? = null

    /**
     * The cast changes only the declared type; the same flow object is returned, so callers keep
     * seeing later updates.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getVariables(): StateFlow<Map<String, Any>> = globalVariables.variables as StateFlow<Map<String, Any>>

    /**
     * Created on first call with the build's deep-link domains, then reused until clear drops it.
     */
    override fun getWebViewCache(): CustomBlockWebViewCacheInterface =
        webViewCache ?: CustomBlockWebViewCache(BuildConfigUtil().deepLinkDomains).also { webViewCache = it }

    override fun setDeviceHeight(height: Float) {
        globalVariables.deviceStateFlow.height = height
    }

    override fun clear() {
        webViewCache?.clear()
        webViewCache = null
        // After this, URLs mapped by CartCustomBlocksMapper get an empty string for every
        // {{field}}.
        globalVariables.variables.value = emptyMap()
    }
}

/** Turns the "cart-page" settings into the cart's blocks, filling {{variable}} fields of their URLs. */
object CartCustomBlocksMapper {
    fun mapBlocksToPage(settings: CartPageSettings?, templateVariables: StateFlow<Map<String, Any>>): CartPage? {
        // Returns null when there are no settings, so no page is built.
        settings ?: return null
        // Shared by the header and trailing blocks. Example: sourceUrl "page/{{ id }}?c={{color}}"
        // with variables {id=7} becomes "page/7?c=", because names are trimmed and a missing name
        // gives empty text. Each block's variables flow is a copy of the values at mapping time
        // and does not follow later changes.
        fun map(blocks: List<CartPageSettings.Block>) = blocks.map { block ->
            CartCustomBlock(
                blockId = block.blockId,
                customBlockId = block.customBlockId,
                sourceUrl = block.sourceUrl?.let { url ->
                    FIELD.replace(url) { templateVariables.value[it.groupValues[1].trim()]?.toString().orEmpty() }
                },
                multiplier = block.multiplier,
                variables = MutableStateFlow(templateVariables.value),
            )
        }
        return CartPage(CartCustomHeader(map(settings.headerBlocks)), CartCustomProductsList(map(settings.productsListTrailingBlocks)))
    }

    /**
     * Captures the text between double braces; it must hold at least one non-brace character, so
     * "{{}}" is left as written.
     */
    private val FIELD = Regex("\\{\\{([^}]+)\\}\\}")
}
