/*
 * Provides RemoveDiscountsUseCase as a Dagger Factory by calling the feature companion's provider
 * method and rejecting a null result. create() hands out one shared factory, and get() goes
 * through the static method, so each get() calls the companion again.
 */
package co.belvirex.webbridgepages.di;

import co.belvirex.app.utils.usecases.cart.RemoveDiscountsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InternalWebBridgePagesFeature_Companion_ProvideRemoveDiscountsUseCaseFactory implements Factory<RemoveDiscountsUseCase> {
  @Override
  public RemoveDiscountsUseCase get() {
    return provideRemoveDiscountsUseCase();
  }

  public static InternalWebBridgePagesFeature_Companion_ProvideRemoveDiscountsUseCaseFactory create() {
    return InternalWebBridgePagesFeature_Companion_ProvideRemoveDiscountsUseCaseFactory.InstanceHolder.INSTANCE;
  }

  public static RemoveDiscountsUseCase provideRemoveDiscountsUseCase() {
    // Throws instead of handing a null use case on to injected code.
    return Preconditions.checkNotNullFromProvides(InternalWebBridgePagesFeature.Companion.provideRemoveDiscountsUseCase());
  }

  private static final class InstanceHolder {
    private static final InternalWebBridgePagesFeature_Companion_ProvideRemoveDiscountsUseCaseFactory INSTANCE = new InternalWebBridgePagesFeature_Companion_ProvideRemoveDiscountsUseCaseFactory();
  }
}
