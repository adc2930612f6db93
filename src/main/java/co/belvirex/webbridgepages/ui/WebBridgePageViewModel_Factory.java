/*
 * Assembles WebBridgePageViewModel for Dagger from seventeen dependency providers. These cover
 * page and resource data, analytics, products, logging, configuration, custom block cart and
 * discount use cases, user data, URL substitution, feature flags, app config, theme colors and
 * store data. create() and the constructor only store the providers. get() resolves sixteen of
 * them at once and hands them to newInstance(), which calls the view model constructor. The page
 * cache is the exception: it is wrapped in a Lazy and fetched on first use, not at construction.
 * Nothing is cached here, so every get() returns a new view model.
 */
package co.belvirex.webbridgepages.ui;

import co.belvirex.app.utils.analytics.AnalyticsInterface;
import co.belvirex.app.utils.dataSources.shopify.products.ProductsDataSourceInterface;
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface;
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface;
import co.belvirex.app.utils.usecases.cart.ApplyDiscountUseCase;
import co.belvirex.app.utils.usecases.cart.RemoveDiscountsUseCase;
import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface;
import co.belvirex.commondomain.global.BelvirexConfigurationInterface;
import co.belvirex.commondomain.interfaces.AddToCartFromCustomBlockUseCaseInterface;
import co.belvirex.commondomain.interfaces.AppConfigRepositoryInterface;
import co.belvirex.commondomain.interfaces.RemoveCustomBlockCartItemsUseCaseInterface;
import co.belvirex.commondomain.interfaces.UserRepositoryInterface;
import co.belvirex.commondomain.usecases.UrlFieldSubstitutionUseCase;
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface;
import co.belvirex.commonui.extensions.themes.ThemeV2Colors;
import co.belvirex.utilities.LogHelperInterface;
import co.belvirex.webbridgepages.di.WebBridgePageCacheInterface;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebBridgePageViewModel_Factory implements Factory<WebBridgePageViewModel> {
  /**
   * Each field holds a provider rather than a value, so no dependency is created until get() runs,
   * and each get() resolves them again.
   */
  private final Provider<PagesRepositoryInterface> pageRepositoryProvider;

  private final Provider<ResourceRepositoryInterface> resourceRepositoryProvider;

  private final Provider<AnalyticsInterface> analyticsHelperProvider;

  /**
   * The one provider get() does not call directly. It is wrapped with DoubleCheck.lazy, so the
   * cache is fetched the first time the view model calls Lazy.get(), and that Lazy returns the
   * same object after that.
   */
  private final Provider<WebBridgePageCacheInterface> webBridgePageBlocksCacheProvider;

  private final Provider<ProductsDataSourceInterface> productsDataSourceProvider;

  private final Provider<LogHelperInterface> loggerProvider;

  private final Provider<BelvirexConfigurationInterface> belvirexConfigurationProvider;

  /**
   * The two custom block cart use cases arrive through interfaces, so whatever implementation is
   * bound to each interface reaches the view model unchanged.
   */
  private final Provider<AddToCartFromCustomBlockUseCaseInterface> addToCartFromCustomBlockUseCaseProvider;

  private final Provider<RemoveCustomBlockCartItemsUseCaseInterface> removeCustomBlockCartItemsUseCaseProvider;

  /**
   * The two discount use cases are injected as concrete classes, not interfaces, unlike the custom
   * block cart use cases above.
   */
  private final Provider<ApplyDiscountUseCase> applyDiscountUseCaseProvider;

  private final Provider<RemoveDiscountsUseCase> removeDiscountsUseCaseProvider;

  private final Provider<UserRepositoryInterface> userRepositoryProvider;

  private final Provider<UrlFieldSubstitutionUseCase> urlFieldSubstitutionUseCaseProvider;

  private final Provider<FeatureFlagRepositoryInterface> featureFlagRepositoryProvider;

  private final Provider<AppConfigRepositoryInterface> appConfigRepositoryProvider;

  private final Provider<ThemeV2Colors> themeV2ColorsProvider;

  private final Provider<ShopifyStoreRepositoryInterface> shopifyStoreRepositoryProvider;

  /**
   * Only stores the seventeen providers; none is called here, so building the factory cannot
   * trigger dependency creation or its failures.
   */
  public WebBridgePageViewModel_Factory(Provider<PagesRepositoryInterface> pageRepositoryProvider,
      Provider<ResourceRepositoryInterface> resourceRepositoryProvider,
      Provider<AnalyticsInterface> analyticsHelperProvider,
      Provider<WebBridgePageCacheInterface> webBridgePageBlocksCacheProvider,
      Provider<ProductsDataSourceInterface> productsDataSourceProvider,
      Provider<LogHelperInterface> loggerProvider,
      Provider<BelvirexConfigurationInterface> belvirexConfigurationProvider,
      Provider<AddToCartFromCustomBlockUseCaseInterface> addToCartFromCustomBlockUseCaseProvider,
      Provider<RemoveCustomBlockCartItemsUseCaseInterface> removeCustomBlockCartItemsUseCaseProvider,
      Provider<ApplyDiscountUseCase> applyDiscountUseCaseProvider,
      Provider<RemoveDiscountsUseCase> removeDiscountsUseCaseProvider,
      Provider<UserRepositoryInterface> userRepositoryProvider,
      Provider<UrlFieldSubstitutionUseCase> urlFieldSubstitutionUseCaseProvider,
      Provider<FeatureFlagRepositoryInterface> featureFlagRepositoryProvider,
      Provider<AppConfigRepositoryInterface> appConfigRepositoryProvider,
      Provider<ThemeV2Colors> themeV2ColorsProvider,
      Provider<ShopifyStoreRepositoryInterface> shopifyStoreRepositoryProvider) {
    this.pageRepositoryProvider = pageRepositoryProvider;
    this.resourceRepositoryProvider = resourceRepositoryProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
    this.webBridgePageBlocksCacheProvider = webBridgePageBlocksCacheProvider;
    this.productsDataSourceProvider = productsDataSourceProvider;
    this.loggerProvider = loggerProvider;
    this.belvirexConfigurationProvider = belvirexConfigurationProvider;
    this.addToCartFromCustomBlockUseCaseProvider = addToCartFromCustomBlockUseCaseProvider;
    this.removeCustomBlockCartItemsUseCaseProvider = removeCustomBlockCartItemsUseCaseProvider;
    this.applyDiscountUseCaseProvider = applyDiscountUseCaseProvider;
    this.removeDiscountsUseCaseProvider = removeDiscountsUseCaseProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.urlFieldSubstitutionUseCaseProvider = urlFieldSubstitutionUseCaseProvider;
    this.featureFlagRepositoryProvider = featureFlagRepositoryProvider;
    this.appConfigRepositoryProvider = appConfigRepositoryProvider;
    this.themeV2ColorsProvider = themeV2ColorsProvider;
    this.shopifyStoreRepositoryProvider = shopifyStoreRepositoryProvider;
  }

  /**
   * Takes no arguments, because every input comes from a provider; compare
   * WebBridgePagesFeatureImpl_Factory.get(), which needs a caller's Dependencies.
   */
  @Override
  public WebBridgePageViewModel get() {
    // Providers are resolved left to right in the constructor's parameter order, and an exception
    // from any of them aborts creation before the view model exists. The cache provider alone is
    // only wrapped here, so its failure would surface later, at the first Lazy.get(). Whether
    // separate view models share one cache depends on the binding behind
    // webBridgePageBlocksCacheProvider.
    return newInstance(pageRepositoryProvider.get(), resourceRepositoryProvider.get(), analyticsHelperProvider.get(), DoubleCheck.lazy(webBridgePageBlocksCacheProvider), productsDataSourceProvider.get(), loggerProvider.get(), belvirexConfigurationProvider.get(), addToCartFromCustomBlockUseCaseProvider.get(), removeCustomBlockCartItemsUseCaseProvider.get(), applyDiscountUseCaseProvider.get(), removeDiscountsUseCaseProvider.get(), userRepositoryProvider.get(), urlFieldSubstitutionUseCaseProvider.get(), featureFlagRepositoryProvider.get(), appConfigRepositoryProvider.get(), themeV2ColorsProvider.get(), shopifyStoreRepositoryProvider.get());
  }

  /**
   * Same as calling the constructor; like it, it resolves no provider.
   */
  public static WebBridgePageViewModel_Factory create(
      Provider<PagesRepositoryInterface> pageRepositoryProvider,
      Provider<ResourceRepositoryInterface> resourceRepositoryProvider,
      Provider<AnalyticsInterface> analyticsHelperProvider,
      Provider<WebBridgePageCacheInterface> webBridgePageBlocksCacheProvider,
      Provider<ProductsDataSourceInterface> productsDataSourceProvider,
      Provider<LogHelperInterface> loggerProvider,
      Provider<BelvirexConfigurationInterface> belvirexConfigurationProvider,
      Provider<AddToCartFromCustomBlockUseCaseInterface> addToCartFromCustomBlockUseCaseProvider,
      Provider<RemoveCustomBlockCartItemsUseCaseInterface> removeCustomBlockCartItemsUseCaseProvider,
      Provider<ApplyDiscountUseCase> applyDiscountUseCaseProvider,
      Provider<RemoveDiscountsUseCase> removeDiscountsUseCaseProvider,
      Provider<UserRepositoryInterface> userRepositoryProvider,
      Provider<UrlFieldSubstitutionUseCase> urlFieldSubstitutionUseCaseProvider,
      Provider<FeatureFlagRepositoryInterface> featureFlagRepositoryProvider,
      Provider<AppConfigRepositoryInterface> appConfigRepositoryProvider,
      Provider<ThemeV2Colors> themeV2ColorsProvider,
      Provider<ShopifyStoreRepositoryInterface> shopifyStoreRepositoryProvider) {
    return new WebBridgePageViewModel_Factory(pageRepositoryProvider, resourceRepositoryProvider, analyticsHelperProvider, webBridgePageBlocksCacheProvider, productsDataSourceProvider, loggerProvider, belvirexConfigurationProvider, addToCartFromCustomBlockUseCaseProvider, removeCustomBlockCartItemsUseCaseProvider, applyDiscountUseCaseProvider, removeDiscountsUseCaseProvider, userRepositoryProvider, urlFieldSubstitutionUseCaseProvider, featureFlagRepositoryProvider, appConfigRepositoryProvider, themeV2ColorsProvider, shopifyStoreRepositoryProvider);
  }

  /**
   * Takes resolved values, except the cache, which must be passed as a Lazy; a caller holding a
   * plain cache instance has to wrap it first.
   */
  public static WebBridgePageViewModel newInstance(PagesRepositoryInterface pageRepository,
      ResourceRepositoryInterface resourceRepository, AnalyticsInterface analyticsHelper,
      Lazy<WebBridgePageCacheInterface> webBridgePageBlocksCache,
      ProductsDataSourceInterface productsDataSource, LogHelperInterface logger,
      BelvirexConfigurationInterface belvirexConfiguration,
      AddToCartFromCustomBlockUseCaseInterface addToCartFromCustomBlockUseCase,
      RemoveCustomBlockCartItemsUseCaseInterface removeCustomBlockCartItemsUseCase,
      ApplyDiscountUseCase applyDiscountUseCase, RemoveDiscountsUseCase removeDiscountsUseCase,
      UserRepositoryInterface userRepository, UrlFieldSubstitutionUseCase urlFieldSubstitutionUseCase,
      FeatureFlagRepositoryInterface featureFlagRepository,
      AppConfigRepositoryInterface appConfigRepository, ThemeV2Colors themeV2Colors,
      ShopifyStoreRepositoryInterface shopifyStoreRepository) {
    // Arguments are passed on in the order they arrive, matching the view model constructor's
    // parameter list; get() relies on the same order.
    return new WebBridgePageViewModel(pageRepository, resourceRepository, analyticsHelper, webBridgePageBlocksCache, productsDataSource, logger, belvirexConfiguration, addToCartFromCustomBlockUseCase, removeCustomBlockCartItemsUseCase, applyDiscountUseCase, removeDiscountsUseCase, userRepository, urlFieldSubstitutionUseCase, featureFlagRepository, appConfigRepository, themeV2Colors, shopifyStoreRepository);
  }
}
