/*
 * Supplies the resource repository. get() calls the static providesResourceRepository(), which
 * asks the module's companion method and refuses a null answer.
 */
package co.belvirex.app.di.app;

import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ResourcesModule_Companion_ProvidesResourceRepositoryFactory implements Factory<ResourceRepositoryInterface> {
  @Override
  public ResourceRepositoryInterface get() {
    // Each request reaches the module anew; this class holds no repository of its own.
    return providesResourceRepository();
  }

  public static ResourcesModule_Companion_ProvidesResourceRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ResourceRepositoryInterface providesResourceRepository() {
    // Throws a NullPointerException if the module returns null, so injected classes always get a
    // repository.
    return Preconditions.checkNotNullFromProvides(ResourcesModule.Companion.providesResourceRepository());
  }

  private static final class InstanceHolder {
    /**
     * Created once, lazily, when create() first loads this holder.
     */
    private static final ResourcesModule_Companion_ProvidesResourceRepositoryFactory INSTANCE = new ResourcesModule_Companion_ProvidesResourceRepositoryFactory();
  }
}
