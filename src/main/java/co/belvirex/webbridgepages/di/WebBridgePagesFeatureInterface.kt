package co.belvirex.webbridgepages.di

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import kotlinx.coroutines.flow.StateFlow

/** The web bridge pages feature as the app sees it. */
interface WebBridgePagesFeatureInterface {
    val webBridgePageCache: WebBridgePageCacheInterface

    fun createWebBridgePageFragment(urlString: String, bundle: Bundle? = null): Fragment

    fun viewModelFactory(): ViewModelProvider.Factory

    /** What the app hands the feature when it creates it. */
    interface Dependencies

    interface Provider {
        fun getEntryPoint(): EntryPointInterface
        fun get(dependencies: Dependencies): WebBridgePagesFeatureInterface

        interface EntryPointInterface
    }
}

/** The web views and page variables of the web bridge pages. */
interface WebBridgePageCacheInterface {
    val variables: StateFlow<Map<String, Any?>>
    val webViewCache: CustomBlockWebViewCache
    fun clear()
    fun setDeviceHeight(height: Float)
}
