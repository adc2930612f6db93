/*
 * Builds an AddItemsToCartUseCase from three providers: the cart repository, the checkout
 * repository and the analytics helper. get() pulls one instance from each provider and passes
 * them, in that order, to newInstance, which calls the constructor. create() only wraps the
 * providers and fetches nothing, so dependencies are resolved when get() runs, not when the
 * factory is built.
 */
package co.belvirex.app.utils.usecases.cart;

import co.belvirex.app.utils.analytics.AnalyticsInterface;
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface;
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddItemsToCartUseCase_Factory implements Factory<AddItemsToCartUseCase> {
  /**
   * Providers are held rather than instances, so each get() can receive fresh or shared
   * dependencies as each provider decides.
   */
  private final Provider<CartRepositoryInterface> cartRepositoryProvider;

  private final Provider<CheckoutRepositoryInterface> checkoutRepositoryProvider;

  private final Provider<AnalyticsInterface> analyticsHelperProvider;

  public AddItemsToCartUseCase_Factory(Provider<CartRepositoryInterface> cartRepositoryProvider,
      Provider<CheckoutRepositoryInterface> checkoutRepositoryProvider,
      Provider<AnalyticsInterface> analyticsHelperProvider) {
    this.cartRepositoryProvider = cartRepositoryProvider;
    this.checkoutRepositoryProvider = checkoutRepositoryProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public AddItemsToCartUseCase get() {
    // Each get() builds a new use case, calling every provider once.
    return newInstance(cartRepositoryProvider.get(), checkoutRepositoryProvider.get(), analyticsHelperProvider.get());
  }

  public static AddItemsToCartUseCase_Factory create(Provider<CartRepositoryInterface> cartRepositoryProvider,
      Provider<CheckoutRepositoryInterface> checkoutRepositoryProvider,
      Provider<AnalyticsInterface> analyticsHelperProvider) {
    return new AddItemsToCartUseCase_Factory(cartRepositoryProvider, checkoutRepositoryProvider, analyticsHelperProvider);
  }

  /**
   * Builds the use case from instances the caller already holds, skipping the providers entirely.
   */
  public static AddItemsToCartUseCase newInstance(CartRepositoryInterface cartRepository, CheckoutRepositoryInterface checkoutRepository, AnalyticsInterface analyticsHelper) {
    return new AddItemsToCartUseCase(cartRepository, checkoutRepository, analyticsHelper);
  }
}
