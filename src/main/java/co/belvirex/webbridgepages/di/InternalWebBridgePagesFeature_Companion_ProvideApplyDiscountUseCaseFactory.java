/*
 * Provides the companion's apply-discount use case: create() returns one shared factory, and get()
 * calls the companion each time, rejecting a null result.
 */
package co.belvirex.webbridgepages.di;

import co.belvirex.app.utils.usecases.cart.ApplyDiscountUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class InternalWebBridgePagesFeature_Companion_ProvideApplyDiscountUseCaseFactory implements Factory<ApplyDiscountUseCase> {
  @Override
  public ApplyDiscountUseCase get() {
    return provideApplyDiscountUseCase();
  }

  public static InternalWebBridgePagesFeature_Companion_ProvideApplyDiscountUseCaseFactory create(
      ) {
    // The holder class is initialized on the first create() call, so the shared instance is built
    // lazily and only once.
    return InstanceHolder.INSTANCE;
  }

  public static ApplyDiscountUseCase provideApplyDiscountUseCase() {
    // Throws a NullPointerException if the companion returns null; nothing is cached between
    // calls.
    return Preconditions.checkNotNullFromProvides(InternalWebBridgePagesFeature.Companion.provideApplyDiscountUseCase());
  }

  private static final class InstanceHolder {
    private static final InternalWebBridgePagesFeature_Companion_ProvideApplyDiscountUseCaseFactory INSTANCE = new InternalWebBridgePagesFeature_Companion_ProvideApplyDiscountUseCaseFactory();
  }
}
