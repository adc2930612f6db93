/*
 * Supplies the variants data source. The work is forwarded to the module's companion method and
 * null is refused, while create() returns one shared factory.
 */
package co.belvirex.app.di.app;

import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSourceInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ShopifyModule_Companion_ProvidesShopifyVariantsDataSourceFactory implements Factory<ShopifyVariantsDataSourceInterface> {
  @Override
  public ShopifyVariantsDataSourceInterface get() {
    // Delegates to the static method so both entry points share one null check.
    return providesShopifyVariantsDataSource();
  }

  public static ShopifyModule_Companion_ProvidesShopifyVariantsDataSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShopifyVariantsDataSourceInterface providesShopifyVariantsDataSource() {
    // The module's result passes through unchanged unless it is null, in which case a
    // NullPointerException is thrown.
    return Preconditions.checkNotNullFromProvides(ShopifyModule.Companion.providesShopifyVariantsDataSource());
  }

  private static final class InstanceHolder {
    /**
     * The holder class defers building INSTANCE until create() first asks for it.
     */
    private static final ShopifyModule_Companion_ProvidesShopifyVariantsDataSourceFactory INSTANCE = new ShopifyModule_Companion_ProvidesShopifyVariantsDataSourceFactory();
  }
}
