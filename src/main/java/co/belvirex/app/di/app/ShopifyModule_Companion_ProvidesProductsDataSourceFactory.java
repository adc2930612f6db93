/*
 * Supplies the products data source. Every request is forwarded to the module's companion method,
 * and create() returns a single shared factory.
 */
package co.belvirex.app.di.app;

import co.belvirex.app.utils.dataSources.shopify.products.ProductsDataSourceInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ShopifyModule_Companion_ProvidesProductsDataSourceFactory implements Factory<ProductsDataSourceInterface> {
  @Override
  public ProductsDataSourceInterface get() {
    // The factory has no state, so one instance can serve every request.
    return providesProductsDataSource();
  }

  public static ShopifyModule_Companion_ProvidesProductsDataSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProductsDataSourceInterface providesProductsDataSource() {
    // A null from the module is not passed on: checkNotNullFromProvides throws a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(ShopifyModule.Companion.providesProductsDataSource());
  }

  private static final class InstanceHolder {
    /**
     * INSTANCE exists only after create() first loads this holder class.
     */
    private static final ShopifyModule_Companion_ProvidesProductsDataSourceFactory INSTANCE = new ShopifyModule_Companion_ProvidesProductsDataSourceFactory();
  }
}
