/*
 * Creates WebBridgeMultiPageViewModel instances for Dagger from four providers: pages,
 * configuration, themes and feature flags. create() and the constructor only store the providers.
 * get() resolves all four on every call and passes the results to newInstance(), which calls the
 * view model constructor. Nothing is cached here, so each get() builds a new view model.
 */
package co.belvirex.webbridgepages.ui;

import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface;
import co.belvirex.commondomain.global.BelvirexConfigurationInterface;
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface;
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebBridgeMultiPageViewModel_Factory implements Factory<WebBridgeMultiPageViewModel> {
  /**
   * Providers are kept instead of values, so resolution happens at each get() and not when the
   * factory is built.
   */
  private final Provider<PagesRepositoryInterface> pageRepositoryProvider;

  private final Provider<BelvirexConfigurationInterface> belvirexConfigurationProvider;

  private final Provider<ThemesRepositoryInterface> themesRepositoryProvider;

  private final Provider<FeatureFlagRepositoryInterface> featureFlagRepositoryProvider;

  public WebBridgeMultiPageViewModel_Factory(
      Provider<PagesRepositoryInterface> pageRepositoryProvider,
      Provider<BelvirexConfigurationInterface> belvirexConfigurationProvider,
      Provider<ThemesRepositoryInterface> themesRepositoryProvider,
      Provider<FeatureFlagRepositoryInterface> featureFlagRepositoryProvider) {
    this.pageRepositoryProvider = pageRepositoryProvider;
    this.belvirexConfigurationProvider = belvirexConfigurationProvider;
    this.themesRepositoryProvider = themesRepositoryProvider;
    this.featureFlagRepositoryProvider = featureFlagRepositoryProvider;
  }

  @Override
  public WebBridgeMultiPageViewModel get() {
    // Each provider is resolved on this call, left to right, and a failure in any of them stops
    // creation; the order must match the constructor's parameters.
    return newInstance(pageRepositoryProvider.get(), belvirexConfigurationProvider.get(), themesRepositoryProvider.get(), featureFlagRepositoryProvider.get());
  }

  public static WebBridgeMultiPageViewModel_Factory create(
      Provider<PagesRepositoryInterface> pageRepositoryProvider,
      Provider<BelvirexConfigurationInterface> belvirexConfigurationProvider,
      Provider<ThemesRepositoryInterface> themesRepositoryProvider,
      Provider<FeatureFlagRepositoryInterface> featureFlagRepositoryProvider) {
    return new WebBridgeMultiPageViewModel_Factory(pageRepositoryProvider, belvirexConfigurationProvider, themesRepositoryProvider, featureFlagRepositoryProvider);
  }

  /**
   * Static path for a caller that already holds the four dependencies; no provider is involved.
   */
  public static WebBridgeMultiPageViewModel newInstance(PagesRepositoryInterface pageRepository,
      BelvirexConfigurationInterface belvirexConfiguration,
      ThemesRepositoryInterface themesRepository,
      FeatureFlagRepositoryInterface featureFlagRepository) {
    return new WebBridgeMultiPageViewModel(pageRepository, belvirexConfiguration, themesRepository, featureFlagRepository);
  }
}
