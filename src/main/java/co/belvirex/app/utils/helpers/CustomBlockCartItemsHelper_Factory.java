/*
 * Lets Dagger build CustomBlockCartItemsHelper from two providers. get asks each provider for its
 * dependency on every call and constructs a new helper, so this factory caches nothing. Whether
 * the dependencies themselves are shared depends on their own bindings.
 */
package co.belvirex.app.utils.helpers;

import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSourceInterface;
import co.belvirex.app.utils.usecases.cart.SetSellingPlanOnCartItemUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomBlockCartItemsHelper_Factory implements Factory<CustomBlockCartItemsHelper> {
  private final Provider<ShopifyVariantsDataSourceInterface> variantsDataSourceProvider;

  private final Provider<SetSellingPlanOnCartItemUseCase> setSellingPlanOnCartItemUseCaseProvider;

  public CustomBlockCartItemsHelper_Factory(Provider<ShopifyVariantsDataSourceInterface> variantsDataSourceProvider,
      Provider<SetSellingPlanOnCartItemUseCase> setSellingPlanOnCartItemUseCaseProvider) {
    this.variantsDataSourceProvider = variantsDataSourceProvider;
    this.setSellingPlanOnCartItemUseCaseProvider = setSellingPlanOnCartItemUseCaseProvider;
  }

  /**
   * Called each time a CustomBlockCartItemsHelper is injected. The variants data source is fetched
   * first, then the selling-plan use case.
   */
  @Override
  public CustomBlockCartItemsHelper get() {
    return newInstance(variantsDataSourceProvider.get(), setSellingPlanOnCartItemUseCaseProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get runs.
   */
  public static CustomBlockCartItemsHelper_Factory create(Provider<ShopifyVariantsDataSourceInterface> variantsDataSourceProvider,
      Provider<SetSellingPlanOnCartItemUseCase> setSellingPlanOnCartItemUseCaseProvider) {
    return new CustomBlockCartItemsHelper_Factory(variantsDataSourceProvider, setSellingPlanOnCartItemUseCaseProvider);
  }

  /**
   * Builds the helper straight from dependencies that are already resolved, in the constructor's
   * parameter order.
   */
  public static CustomBlockCartItemsHelper newInstance(ShopifyVariantsDataSourceInterface variantsDataSource, SetSellingPlanOnCartItemUseCase setSellingPlanOnCartItemUseCase) {
    return new CustomBlockCartItemsHelper(variantsDataSource, setSellingPlanOnCartItemUseCase);
  }
}
