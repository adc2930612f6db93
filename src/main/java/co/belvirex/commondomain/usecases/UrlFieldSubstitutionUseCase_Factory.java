/*
 * Builds UrlFieldSubstitutionUseCase for Dagger from a user repository provider. create only
 * stores the provider. get reads it at call time and passes the repository to newInstance, so each
 * get returns a new use case.
 */
package co.belvirex.commondomain.usecases;

import co.belvirex.commondomain.interfaces.UserRepositoryInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UrlFieldSubstitutionUseCase_Factory implements Factory<UrlFieldSubstitutionUseCase> {
  private final Provider<UserRepositoryInterface> userRepositoryProvider;

  public UrlFieldSubstitutionUseCase_Factory(Provider<UserRepositoryInterface> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public UrlFieldSubstitutionUseCase get() {
    // The repository is read on every get, not once at construction.
    return newInstance(userRepositoryProvider.get());
  }

  public static UrlFieldSubstitutionUseCase_Factory create(Provider<UserRepositoryInterface> userRepositoryProvider) {
    return new UrlFieldSubstitutionUseCase_Factory(userRepositoryProvider);
  }

  public static UrlFieldSubstitutionUseCase newInstance(UserRepositoryInterface userRepository) {
    return new UrlFieldSubstitutionUseCase(userRepository);
  }
}
