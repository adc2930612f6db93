/*
 * Supplies the store configuration by calling the module's companion method. create() returns a
 * single shared factory instead of building a new one per request.
 */
package co.belvirex.app.di.app;

import co.belvirex.commondomain.global.BelvirexConfigurationInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class BelvirexModule_Companion_ProvidesBelvirexConfigurationFactory implements Factory<BelvirexConfigurationInterface> {
  @Override
  public BelvirexConfigurationInterface get() {
    // Each call goes back to the module; whether the same configuration object comes back depends
    // on the module.
    return providesBelvirexConfiguration();
  }

  public static BelvirexModule_Companion_ProvidesBelvirexConfigurationFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BelvirexConfigurationInterface providesBelvirexConfiguration() {
    // A null from the module ends here with a NullPointerException rather than reaching the
    // injected class.
    return Preconditions.checkNotNullFromProvides(BelvirexModule.Companion.providesBelvirexConfiguration());
  }

  // INSTANCE is built once, the first time create() touches this holder class.
  private static final class InstanceHolder {
    private static final BelvirexModule_Companion_ProvidesBelvirexConfigurationFactory INSTANCE = new BelvirexModule_Companion_ProvidesBelvirexConfigurationFactory();
  }
}
