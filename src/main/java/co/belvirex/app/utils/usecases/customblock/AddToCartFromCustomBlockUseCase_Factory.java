/*
 * Builds AddToCartFromCustomBlockUseCase for Dagger from three providers: the checkout repository,
 * the add-items use case and the custom block helper. create only stores them. get reads each
 * provider at call time and passes the results to newInstance, which calls the constructor. Each
 * get therefore returns a new use case, while the providers decide whether its dependencies are
 * shared.
 */
package co.belvirex.app.utils.usecases.customblock;

import co.belvirex.app.utils.helpers.CustomBlockCartItemsHelper;
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface;
import co.belvirex.app.utils.usecases.cart.AddItemsToCartUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddToCartFromCustomBlockUseCase_Factory implements Factory<AddToCartFromCustomBlockUseCase> {
  private final Provider<CheckoutRepositoryInterface> checkoutRepositoryProvider;

  /**
   * Supplies the use case that receives the items not yet in the cart.
   */
  private final Provider<AddItemsToCartUseCase> addItemsToCartUseCaseProvider;

  private final Provider<CustomBlockCartItemsHelper> customBlockCartItemsHelperProvider;

  public AddToCartFromCustomBlockUseCase_Factory(Provider<CheckoutRepositoryInterface> checkoutRepositoryProvider,
      Provider<AddItemsToCartUseCase> addItemsToCartUseCaseProvider,
      Provider<CustomBlockCartItemsHelper> customBlockCartItemsHelperProvider) {
    this.checkoutRepositoryProvider = checkoutRepositoryProvider;
    this.addItemsToCartUseCaseProvider = addItemsToCartUseCaseProvider;
    this.customBlockCartItemsHelperProvider = customBlockCartItemsHelperProvider;
  }

  @Override
  public AddToCartFromCustomBlockUseCase get() {
    // The arguments follow the constructor's order: checkout repository, add-items use case, then
    // helper.
    return newInstance(checkoutRepositoryProvider.get(), addItemsToCartUseCaseProvider.get(), customBlockCartItemsHelperProvider.get());
  }

  public static AddToCartFromCustomBlockUseCase_Factory create(Provider<CheckoutRepositoryInterface> checkoutRepositoryProvider,
      Provider<AddItemsToCartUseCase> addItemsToCartUseCaseProvider,
      Provider<CustomBlockCartItemsHelper> customBlockCartItemsHelperProvider) {
    return new AddToCartFromCustomBlockUseCase_Factory(checkoutRepositoryProvider, addItemsToCartUseCaseProvider, customBlockCartItemsHelperProvider);
  }

  /**
   * Direct construction for callers that already hold all three dependencies.
   */
  public static AddToCartFromCustomBlockUseCase newInstance(CheckoutRepositoryInterface checkoutRepository, AddItemsToCartUseCase addItemsToCartUseCase, CustomBlockCartItemsHelper customBlockCartItemsHelper) {
    return new AddToCartFromCustomBlockUseCase(checkoutRepository, addItemsToCartUseCase, customBlockCartItemsHelper);
  }
}
