/*
 * Keeps the shared state for web bridge pages: a variable map built from the custom block global
 * variables, and a web view cache that is created on first use. clear() empties both and drops the
 * cache, so the next read of webViewCache builds a new one.
 */
package co.belvirex.webbridgepages.cache

import co.belvirex.app.utils.customblock.CustomBlockGlobalVariables
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.commondomain.customblock.VariableMapUpdater
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.webbridgepages.di.WebBridgePageCacheInterface
import kotlinx.coroutines.flow.StateFlow

internal class WebBridgePageCache : WebBridgePageCacheInterface {

    private val customBlockGlobalVariables: CustomBlockGlobalVariables = CustomBlockGlobalVariables()
    /**
     * The updater works on the variables held by customBlockGlobalVariables, and its state flow is
     * what the variables property exposes.
     */
    private val variableMapUpdater: VariableMapUpdater =
        VariableMapUpdater(customBlockGlobalVariables.variables)

    private var mutableWebViewCache: CustomBlockWebViewCache? = null

    override val variables: StateFlow<Map<String, Any?>> = variableMapUpdater.variableMapStateFlow

    // Created on first access and dropped again by clear()
    override val webViewCache: CustomBlockWebViewCache
        get() = mutableWebViewCache ?: createCache().also { mutableWebViewCache = it }

    override fun clear() {
        variableMapUpdater.clear()
        mutableWebViewCache?.clear()
        // Setting the field to null after clearing makes the next webViewCache read create a new
        // cache through createCache().
        mutableWebViewCache = null
    }

    override fun setDeviceHeight(height: Float) {
        customBlockGlobalVariables.deviceStateFlow.height = height
    }

    /**
     * The allowlist is read from the build config deep link domains each time a cache is built.
     */
    private fun createCache(): CustomBlockWebViewCache = CustomBlockWebViewCache(
        domainAllowlist = BuildConfigUtil().deepLinkDomains
    )
}
