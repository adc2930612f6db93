/*
 * Binds a cart custom block's web page into the given view group through the shared web view
 * cache, called with the page id and source URL. The block's variables go along as page
 * parameters, and scrolling is disabled whenever the JavaScript-scroll flag is off.
 */
package co.belvirex.app.cart.modules.cart

import android.view.ViewGroup
import co.belvirex.app.utils.repositories.appconfig.AppConfigRepository
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.commonui.listeners.CustomBlockListeners
import co.belvirex.commonui.pokos.CartCustomBlock
import co.belvirex.utilities.extensions.kotlin.orFalse

internal class CartFragmentBindCartCustomBlockClosure2x1(
    private val customBlockWebViewCache: CustomBlockWebViewCache,
    private val viewGroup: ViewGroup,
    private val cartCustomBlock: CartCustomBlock,
    private val customBlockListeners: CustomBlockListeners,
) : (String, String) -> Unit {

    override fun invoke(
        safeId: String,
        safeSourceUrl: String,
    ) {
        customBlockWebViewCache.bind(
            customBlockView = viewGroup,
            pageId = safeId,
            sourceUrl = safeSourceUrl,
            params = cartCustomBlock.variables,
            listener = customBlockListeners,
            useMaxDeviceHeight = false,
            disableScroll = !FeatureFlagRepository.isJavascriptScrollEnabled(),
            withWebBridge = AppConfigRepository.appConfigLiveData.value?.featureFlags?.isWebBridgeEnabled.orFalse(),
            showReloadingScreen = false
        )
    }
}
