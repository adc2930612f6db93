/*
 * Supplies the analytics helper. get() and the static providesAnalyticsHelper() both call the
 * module's companion method and reject a null result, while create() hands back one shared
 * factory.
 */
package co.belvirex.app.di.app;

import co.belvirex.app.utils.analytics.AnalyticsInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AnalyticsModule_Companion_ProvidesAnalyticsHelperFactory implements Factory<AnalyticsInterface> {
  @Override
  public AnalyticsInterface get() {
    // Nothing is cached here, so every get() asks the module again.
    return providesAnalyticsHelper();
  }

  public static AnalyticsModule_Companion_ProvidesAnalyticsHelperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AnalyticsInterface providesAnalyticsHelper() {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.Companion.providesAnalyticsHelper());
  }

  private static final class InstanceHolder {
    private static final AnalyticsModule_Companion_ProvidesAnalyticsHelperFactory INSTANCE = new AnalyticsModule_Companion_ProvidesAnalyticsHelperFactory();
  }
}
