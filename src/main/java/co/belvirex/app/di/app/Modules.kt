/*
 * Binds the app-wide interfaces to their implementations for Dagger. Each module is an interface
 * whose companion object holds the @Provides methods, so Dagger can call them without an instance
 * of the module. Every provider except the analytics one returns the same Kotlin object each time.
 * The analytics provider calls AnalyticsHelper.newInstance, which builds a new helper for every
 * injection because the method carries no scope. CustomBlockModule, NetworkModule and ViewModule
 * declare no bindings. ViewModelKey keys the view model map that ViewModelFactory reads.
 */
package co.belvirex.app.di.app

import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.dataSources.shopify.products.ProductsDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSourceInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.interfaces.UserRepositoryInterface
import co.belvirex.commondomain.utils.LogHelper
import co.belvirex.utilities.LogHelperInterface
import dagger.MapKey
import dagger.Module
import dagger.Provides
import kotlin.reflect.KClass

// The app-wide modules the features include; their generated factories stand beside them.

@Module
interface AnalyticsModule {
    companion object {
        @Provides
        fun providesAnalyticsHelper(): AnalyticsInterface = AnalyticsHelper.newInstance()
    }
}

@Module
interface BelvirexModule {
    companion object {
        @Provides
        fun providesBelvirexConfiguration(): BelvirexConfigurationInterface = BelvirexConfiguration
    }
}

@Module
interface CustomBlockModule

@Module
interface FeatureFlagModule {
    companion object {
        @Provides
        fun providesFeatureFlag(): FeatureFlagRepositoryInterface = FeatureFlagRepository
    }
}

@Module
interface LoggingModule {
    companion object {
        @Provides
        fun providesLogHelper(): LogHelperInterface = LogHelper
    }
}

@Module
interface NetworkModule

@Module
interface ResourcesModule {
    companion object {
        @Provides
        fun providesResourceRepository(): ResourceRepositoryInterface = ResourceRepository
    }
}

@Module
interface ShopifyModule {
    companion object {
        /**
         * Each of the three Shopify bindings hands out a single object, so every injection point
         * gets the same instance.
         */
        @Provides
        fun providesProductsDataSource(): ProductsDataSourceInterface = ShopifyProductsDataSource

        @Provides
        fun providesShopifyStoreRepository(): ShopifyStoreRepositoryInterface = ShopifyStoreRepository

        @Provides
        fun providesShopifyVariantsDataSource(): ShopifyVariantsDataSourceInterface = ShopifyVariantsDataSource
    }
}

@Module
interface UserModule {
    companion object {
        @Provides
        fun providesUserRepository(): UserRepositoryInterface = UserRepository
    }
}

@Module
interface ViewModule

@MapKey
@Retention(AnnotationRetention.RUNTIME)
annotation class ViewModelKey(val value: KClass<out androidx.lifecycle.ViewModel>)
