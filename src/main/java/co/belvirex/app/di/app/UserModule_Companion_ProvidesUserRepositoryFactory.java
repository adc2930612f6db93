/*
 * Supplies the user repository. get() forwards to the module's companion method through the static
 * providesUserRepository(), which rejects null.
 */
package co.belvirex.app.di.app;

import co.belvirex.commondomain.interfaces.UserRepositoryInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class UserModule_Companion_ProvidesUserRepositoryFactory implements Factory<UserRepositoryInterface> {
  @Override
  public UserRepositoryInterface get() {
    // Every call reaches the module; this factory keeps no repository of its own.
    return providesUserRepository();
  }

  public static UserModule_Companion_ProvidesUserRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserRepositoryInterface providesUserRepository() {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(UserModule.Companion.providesUserRepository());
  }

  private static final class InstanceHolder {
    /**
     * INSTANCE is made once, when create() first loads this holder.
     */
    private static final UserModule_Companion_ProvidesUserRepositoryFactory INSTANCE = new UserModule_Companion_ProvidesUserRepositoryFactory();
  }
}
