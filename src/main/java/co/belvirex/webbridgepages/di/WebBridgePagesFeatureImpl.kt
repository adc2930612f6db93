/*
 * Entry point for the feature. The companion Provider builds the internal Dagger component from
 * the app's repository and themes components and stores it in internalGraphComponent. It then
 * injects the shared EntryPoint and creates the implementation through the assisted factory with
 * the caller's dependencies. The instance then supplies page fragments, the cache and the view
 * model factory.
 */
package co.belvirex.webbridgepages.di

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.utilities.annotations.DoNotRename
import co.belvirex.webbridgepages.ui.WebBridgePageFragment
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import javax.inject.Inject

@DoNotRename
internal class WebBridgePagesFeatureImpl @AssistedInject constructor(
    @Assisted dependencies: WebBridgePagesFeatureInterface.Dependencies,
    private val viewModelFactory: ViewModelProvider.Factory,
    private val webBridgePageCacheInterface: WebBridgePageCacheInterface,
) : WebBridgePagesFeatureInterface {

    /**
     * "url" is put first and the caller's bundle is merged after it. A "url" key in the bundle
     * therefore overrides urlString.
     */
    override fun createWebBridgePageFragment(urlString: String, bundle: Bundle?): Fragment =
        WebBridgePageFragment().apply {
            this.arguments = Bundle().apply {
                putString("url", urlString)
                bundle?.let { putAll(bundle) }
            }
        }

    @DoNotRename
    companion object Provider : WebBridgePagesFeatureInterface.Provider {

        private val entryPoint = EntryPoint()

        override fun getEntryPoint(): EntryPoint = entryPoint

        override fun get(dependencies: WebBridgePagesFeatureInterface.Dependencies): WebBridgePagesFeatureInterface {

            // Every get() builds a new component and replaces internalGraphComponent. The single
            // entryPoint is then re-injected, so its factory comes from the latest graph.
            val graphComponent = DaggerWebBridgePagesInternalGraphComponent.builder()
                .repositoryComponent(BelvirexBaseApplication.instance.getRepositoryComponent())
                .themesComponent(BelvirexBaseApplication.instance.getThemesComponent())
                .build()

                .also { internalGraphComponent = it }

            // The injection must run before factory is read. Otherwise the lateinit property
            // throws UninitializedPropertyAccessException.
            graphComponent.inject(getEntryPoint())

            return getEntryPoint().factory.create(dependencies = dependencies)
        }
    }

    @AssistedFactory
    interface WebBridgePagesFeatureImplFactory {
        /**
         * Only dependencies is passed in by the caller. The view model factory and cache come from
         * the graph.
         */
        fun create(dependencies: WebBridgePagesFeatureInterface.Dependencies): WebBridgePagesFeatureImpl
    }

    class EntryPoint : WebBridgePagesFeatureInterface.Provider.EntryPointInterface {
        @Inject
        lateinit var factory: WebBridgePagesFeatureImplFactory
    }

    override val webBridgePageCache: WebBridgePageCacheInterface
        get() = webBridgePageCacheInterface

    override fun viewModelFactory(): ViewModelProvider.Factory = viewModelFactory
}
