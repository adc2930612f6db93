/*
 * Supplies the feature flag repository. get() forwards to the static providesFeatureFlag(), which
 * calls the module's companion method and rejects null.
 */
package co.belvirex.app.di.app;

import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FeatureFlagModule_Companion_ProvidesFeatureFlagFactory implements Factory<FeatureFlagRepositoryInterface> {
  @Override
  public FeatureFlagRepositoryInterface get() {
    // Delegates to the static method, so the instance path and the static path behave alike.
    return providesFeatureFlag();
  }

  public static FeatureFlagModule_Companion_ProvidesFeatureFlagFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FeatureFlagRepositoryInterface providesFeatureFlag() {
    // Throws a NullPointerException when the companion method returns null.
    return Preconditions.checkNotNullFromProvides(FeatureFlagModule.Companion.providesFeatureFlag());
  }

  private static final class InstanceHolder {
    /**
     * One factory serves every request and is created on first use of create().
     */
    private static final FeatureFlagModule_Companion_ProvidesFeatureFlagFactory INSTANCE = new FeatureFlagModule_Companion_ProvidesFeatureFlagFactory();
  }
}
