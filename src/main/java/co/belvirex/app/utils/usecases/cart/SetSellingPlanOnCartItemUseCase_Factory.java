/*
 * Builds SetSellingPlanOnCartItemUseCase for Dagger. create only stores the two providers. Each
 * get reads both providers at that moment and hands the values to newInstance, which calls the
 * constructor, so every get returns a new use case.
 */
package co.belvirex.app.utils.usecases.cart;

import co.belvirex.app.utils.repositories.subscriptions.SubscriptionProductsRepositoryInterface;
import co.belvirex.utilities.LogHelperInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetSellingPlanOnCartItemUseCase_Factory implements Factory<SetSellingPlanOnCartItemUseCase> {
  private final Provider<SubscriptionProductsRepositoryInterface> subscriptionProductsRepositoryProvider;

  private final Provider<LogHelperInterface> loggerProvider;

  public SetSellingPlanOnCartItemUseCase_Factory(Provider<SubscriptionProductsRepositoryInterface> subscriptionProductsRepositoryProvider,
      Provider<LogHelperInterface> loggerProvider) {
    this.subscriptionProductsRepositoryProvider = subscriptionProductsRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SetSellingPlanOnCartItemUseCase get() {
    // The repository comes first and the logger second, in the constructor's parameter order.
    return newInstance(subscriptionProductsRepositoryProvider.get(), loggerProvider.get());
  }

  public static SetSellingPlanOnCartItemUseCase_Factory create(Provider<SubscriptionProductsRepositoryInterface> subscriptionProductsRepositoryProvider,
      Provider<LogHelperInterface> loggerProvider) {
    return new SetSellingPlanOnCartItemUseCase_Factory(subscriptionProductsRepositoryProvider, loggerProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build the use case without providers.
   */
  public static SetSellingPlanOnCartItemUseCase newInstance(SubscriptionProductsRepositoryInterface subscriptionProductsRepository, LogHelperInterface logger) {
    return new SetSellingPlanOnCartItemUseCase(subscriptionProductsRepository, logger);
  }
}
