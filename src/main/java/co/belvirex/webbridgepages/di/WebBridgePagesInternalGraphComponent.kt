/*
 * Dagger component for the feature. It installs InternalWebBridgePagesFeature and takes
 * RepositoryComponent and ThemesComponent as component dependencies. It field-injects both page
 * fragments and the feature's EntryPoint.
 */
package co.belvirex.webbridgepages.di

import co.belvirex.app.di.app.RepositoryComponent
import co.belvirex.app.di.app.ThemesComponent
import co.belvirex.webbridgepages.ui.WebBridgeMultiPageFragment
import co.belvirex.webbridgepages.ui.WebBridgePageFragment
import dagger.Component

@Component(
    dependencies = [RepositoryComponent::class, ThemesComponent::class],
    modules = [InternalWebBridgePagesFeature::class]
)
internal interface WebBridgePagesInternalGraphComponent {

    @Component.Builder
    interface Builder {
        fun build(): WebBridgePagesInternalGraphComponent

        /**
         * Both dependency setters must be called before build(). The generated builder throws
         * IllegalStateException if either is missing.
         */
        fun repositoryComponent(repositoryComponent: RepositoryComponent): Builder
        fun themesComponent(themesComponent: ThemesComponent): Builder
    }

    fun inject(webBridgePageFragment: WebBridgePageFragment)
    fun inject(webBridgePageMultiFragment: WebBridgeMultiPageFragment)
    fun inject(entryPoint: WebBridgePagesFeatureImpl.EntryPoint)
}
