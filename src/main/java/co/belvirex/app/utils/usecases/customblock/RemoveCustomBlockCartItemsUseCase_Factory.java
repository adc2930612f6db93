/*
 * Builds RemoveCustomBlockCartItemsUseCase for Dagger from four providers: the cart repository,
 * the custom block helper, analytics and the checkout repository. create only stores them. get
 * reads every provider at call time and passes the values to newInstance, which calls the
 * constructor, so each get returns a new use case.
 */
package co.belvirex.app.utils.usecases.customblock;

import co.belvirex.app.utils.analytics.AnalyticsInterface;
import co.belvirex.app.utils.helpers.CustomBlockCartItemsHelper;
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface;
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoveCustomBlockCartItemsUseCase_Factory implements Factory<RemoveCustomBlockCartItemsUseCase> {
  /**
   * Supplies the repository whose setItemQuantity applies each lowered quantity.
   */
  private final Provider<CartRepositoryInterface> cartRepositoryProvider;

  private final Provider<CustomBlockCartItemsHelper> customBlockCartItemsHelperProvider;

  /**
   * Supplies the analytics helper that logs each quantity change.
   */
  private final Provider<AnalyticsInterface> analyticsHelperProvider;

  /**
   * Supplies the repository that is refreshed once after all removals.
   */
  private final Provider<CheckoutRepositoryInterface> checkoutRepositoryProvider;

  public RemoveCustomBlockCartItemsUseCase_Factory(Provider<CartRepositoryInterface> cartRepositoryProvider,
      Provider<CustomBlockCartItemsHelper> customBlockCartItemsHelperProvider,
      Provider<AnalyticsInterface> analyticsHelperProvider,
      Provider<CheckoutRepositoryInterface> checkoutRepositoryProvider) {
    this.cartRepositoryProvider = cartRepositoryProvider;
    this.customBlockCartItemsHelperProvider = customBlockCartItemsHelperProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
    this.checkoutRepositoryProvider = checkoutRepositoryProvider;
  }

  @Override
  public RemoveCustomBlockCartItemsUseCase get() {
    // The arguments follow the constructor's order: cart repository, helper, analytics, then
    // checkout repository.
    return newInstance(cartRepositoryProvider.get(), customBlockCartItemsHelperProvider.get(), analyticsHelperProvider.get(), checkoutRepositoryProvider.get());
  }

  public static RemoveCustomBlockCartItemsUseCase_Factory create(Provider<CartRepositoryInterface> cartRepositoryProvider,
      Provider<CustomBlockCartItemsHelper> customBlockCartItemsHelperProvider,
      Provider<AnalyticsInterface> analyticsHelperProvider,
      Provider<CheckoutRepositoryInterface> checkoutRepositoryProvider) {
    // Only wraps the providers; nothing is read from them until get is called.
    return new RemoveCustomBlockCartItemsUseCase_Factory(cartRepositoryProvider, customBlockCartItemsHelperProvider, analyticsHelperProvider, checkoutRepositoryProvider);
  }

  /**
   * Direct construction for callers that already hold the four dependencies.
   */
  public static RemoveCustomBlockCartItemsUseCase newInstance(CartRepositoryInterface cartRepository, CustomBlockCartItemsHelper customBlockCartItemsHelper, AnalyticsInterface analyticsHelper, CheckoutRepositoryInterface checkoutRepository) {
    return new RemoveCustomBlockCartItemsUseCase(cartRepository, customBlockCartItemsHelper, analyticsHelper, checkoutRepository);
  }
}
