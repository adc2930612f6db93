/*
 * Supplies the log helper by forwarding to the module's companion method. A null result is
 * rejected, and create() returns one shared factory.
 */
package co.belvirex.app.di.app;

import co.belvirex.utilities.LogHelperInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class LoggingModule_Companion_ProvidesLogHelperFactory implements Factory<LogHelperInterface> {
  @Override
  public LogHelperInterface get() {
    // No caching: every get() calls the module.
    return providesLogHelper();
  }

  public static LoggingModule_Companion_ProvidesLogHelperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LogHelperInterface providesLogHelper() {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(LoggingModule.Companion.providesLogHelper());
  }

  private static final class InstanceHolder {
    /**
     * The holder is loaded, and INSTANCE built, only when create() first reads it.
     */
    private static final LoggingModule_Companion_ProvidesLogHelperFactory INSTANCE = new LoggingModule_Companion_ProvidesLogHelperFactory();
  }
}
