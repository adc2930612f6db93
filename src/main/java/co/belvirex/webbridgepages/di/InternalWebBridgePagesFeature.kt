/*
 * Dagger module for the feature graph. It pulls in the app-level modules and puts both page view
 * models into the ViewModel map, keyed by their class. The injected ViewModelProvider.Factory can
 * then create them by type. It also provides the page cache and the two discount use cases.
 */
package co.belvirex.webbridgepages.di

import androidx.lifecycle.ViewModel
import co.belvirex.app.di.app.AnalyticsModule
import co.belvirex.app.di.app.CustomBlockModule
import co.belvirex.app.di.app.FeatureFlagModule
import co.belvirex.app.di.app.LoggingModule
import co.belvirex.app.di.app.NetworkModule
import co.belvirex.app.di.app.ResourcesModule
import co.belvirex.app.di.app.ShopifyModule
import co.belvirex.app.di.app.BelvirexModule
import co.belvirex.app.di.app.UserModule
import co.belvirex.app.di.app.ViewModelKey
import co.belvirex.app.di.app.ViewModule
import co.belvirex.app.utils.usecases.cart.ApplyDiscountUseCase
import co.belvirex.app.utils.usecases.cart.RemoveDiscountsUseCase
import co.belvirex.webbridgepages.cache.WebBridgePageCache
import co.belvirex.webbridgepages.ui.WebBridgeMultiPageViewModel
import co.belvirex.webbridgepages.ui.WebBridgePageViewModel
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

@Module(
    includes = [
        AnalyticsModule::class,
        CustomBlockModule::class,
        FeatureFlagModule::class,
        LoggingModule::class,
        NetworkModule::class,
        ResourcesModule::class,
        ShopifyModule::class,
        BelvirexModule::class,
        UserModule::class,
        ViewModule::class,
    ]
)
internal interface InternalWebBridgePagesFeature {

    @Binds
    @IntoMap
    @ViewModelKey(WebBridgePageViewModel::class)
    fun bindsWebBridgePageViewModel(viewModel: WebBridgePageViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(WebBridgeMultiPageViewModel::class)
    fun bindsWebBridgeMultiPageViewModel(viewModel: WebBridgeMultiPageViewModel): ViewModel

    companion object {
        /**
         * This binding has no scope annotation. Dagger therefore calls it for every request of
         * WebBridgePageCacheInterface, and each requester gets its own WebBridgePageCache.
         */
        @Provides
        fun providesWebBridgePageCache(): WebBridgePageCacheInterface =
            WebBridgePageCache()

        /**
         * Both discount use cases are built with no arguments and are also unscoped, so each
         * injection gets a new instance.
         */
        @Provides
        fun provideApplyDiscountUseCase(): ApplyDiscountUseCase =
            ApplyDiscountUseCase()

        @Provides
        fun provideRemoveDiscountsUseCase(): RemoveDiscountsUseCase =
            RemoveDiscountsUseCase()
    }
}
