/*
 * Builds the object graph for the web bridge pages feature from two outer components: one supplies
 * repositories and one supplies theme colors. A caller gets a Builder from builder(), must set
 * both components, and build() wires every provider once, in dependency order, inside initialize.
 * The inject methods then fill three kinds of target. The feature entry point receives a feature
 * factory. Both page fragments receive a ViewModelFactory backed by a map from the two ViewModel
 * classes to their providers.
 */
package co.belvirex.webbridgepages.di;

import androidx.lifecycle.ViewModel;

import co.belvirex.app.di.app.AnalyticsModule_Companion_ProvidesAnalyticsHelperFactory;
import co.belvirex.app.di.app.FeatureFlagModule_Companion_ProvidesFeatureFlagFactory;
import co.belvirex.app.di.app.LoggingModule_Companion_ProvidesLogHelperFactory;
import co.belvirex.app.di.app.RepositoryComponent;
import co.belvirex.app.di.app.ResourcesModule_Companion_ProvidesResourceRepositoryFactory;
import co.belvirex.app.di.app.ShopifyModule_Companion_ProvidesProductsDataSourceFactory;
import co.belvirex.app.di.app.ShopifyModule_Companion_ProvidesShopifyStoreRepositoryFactory;
import co.belvirex.app.di.app.ShopifyModule_Companion_ProvidesShopifyVariantsDataSourceFactory;
import co.belvirex.app.di.app.BelvirexModule_Companion_ProvidesBelvirexConfigurationFactory;
import co.belvirex.app.di.app.ThemesComponent;
import co.belvirex.app.di.app.UserModule_Companion_ProvidesUserRepositoryFactory;
import co.belvirex.app.di.app.ViewModelFactory;
import co.belvirex.app.di.app.ViewModelFactory_Factory;
import co.belvirex.app.utils.helpers.CustomBlockCartItemsHelper;
import co.belvirex.app.utils.helpers.CustomBlockCartItemsHelper_Factory;
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface;
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface;
import co.belvirex.app.utils.repositories.subscriptions.SubscriptionProductsRepositoryInterface;
import co.belvirex.app.utils.usecases.cart.AddItemsToCartUseCase;
import co.belvirex.app.utils.usecases.cart.AddItemsToCartUseCase_Factory;
import co.belvirex.app.utils.usecases.cart.SetSellingPlanOnCartItemUseCase;
import co.belvirex.app.utils.usecases.cart.SetSellingPlanOnCartItemUseCase_Factory;
import co.belvirex.app.utils.usecases.customblock.AddToCartFromCustomBlockUseCase;
import co.belvirex.app.utils.usecases.customblock.AddToCartFromCustomBlockUseCase_Factory;
import co.belvirex.app.utils.usecases.customblock.RemoveCustomBlockCartItemsUseCase;
import co.belvirex.app.utils.usecases.customblock.RemoveCustomBlockCartItemsUseCase_Factory;
import co.belvirex.commondomain.interfaces.AddToCartFromCustomBlockUseCaseInterface;
import co.belvirex.commondomain.interfaces.AppConfigRepositoryInterface;
import co.belvirex.commondomain.interfaces.RemoveCustomBlockCartItemsUseCaseInterface;
import co.belvirex.commondomain.usecases.UrlFieldSubstitutionUseCase;
import co.belvirex.commondomain.usecases.UrlFieldSubstitutionUseCase_Factory;
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface;
import co.belvirex.commonui.extensions.themes.ThemeV2Colors;
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface;
import co.belvirex.webbridgepages.ui.WebBridgeMultiPageFragment;
import co.belvirex.webbridgepages.ui.WebBridgeMultiPageFragment_MembersInjector;
import co.belvirex.webbridgepages.ui.WebBridgeMultiPageViewModel;
import co.belvirex.webbridgepages.ui.WebBridgeMultiPageViewModel_Factory;
import co.belvirex.webbridgepages.ui.WebBridgePageFragment;
import co.belvirex.webbridgepages.ui.WebBridgePageFragment_MembersInjector;
import co.belvirex.webbridgepages.ui.WebBridgePageViewModel;
import co.belvirex.webbridgepages.ui.WebBridgePageViewModel_Factory;

import com.google.common.collect.ImmutableMap;

import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * These warning suppressions cover the raw Provider casts used throughout initialize and the map
 * methods.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerWebBridgePagesInternalGraphComponent {
  // The class is never instantiated; it only hosts the static builder() entry point and the nested
  // types.
  private DaggerWebBridgePagesInternalGraphComponent() {
  }

  // Returns a new, empty Builder on each call, so separate builders share no state.
  public static WebBridgePagesInternalGraphComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements WebBridgePagesInternalGraphComponent.Builder {
    /**
     * Both component fields stay null until their setters run, and build() relies on that null to
     * detect a setter that was never called.
     */
    private RepositoryComponent repositoryComponent;

    private ThemesComponent themesComponent;

    @Override
    public Builder repositoryComponent(RepositoryComponent repositoryComponent) {
      // Rejects null at once with a NullPointerException, so a null component fails at the setter
      // rather than in build(). A second call replaces the earlier value.
      this.repositoryComponent = Preconditions.checkNotNull(repositoryComponent);
      return this;
    }

    @Override
    public Builder themesComponent(ThemesComponent themesComponent) {
      this.themesComponent = Preconditions.checkNotNull(themesComponent);
      return this;
    }

    @Override
    public WebBridgePagesInternalGraphComponent build() {
      // Throws IllegalStateException naming the component class if its setter was never called.
      // Both checks run before any wiring, so a half-filled builder never yields a graph.
      Preconditions.checkBuilderRequirement(repositoryComponent, RepositoryComponent.class);
      Preconditions.checkBuilderRequirement(themesComponent, ThemesComponent.class);
      return new WebBridgePagesInternalGraphComponentImpl(repositoryComponent, themesComponent);
    }
  }

  // Holds every provider built by initialize. The fields are written once during construction and
  // are afterwards only read by the inject methods.
  private static final class WebBridgePagesInternalGraphComponentImpl implements WebBridgePagesInternalGraphComponent {
    private final WebBridgePagesInternalGraphComponentImpl webBridgePagesInternalGraphComponentImpl = this;

    /**
     * The Get...Provider fields forward to an outer component; the remaining providers come from
     * factory classes. They are declared in the order initialize assigns them.
     */
    private Provider<PagesRepositoryInterface> getPagesRepositoryProvider;

    private Provider<ThemesRepositoryInterface> getThemesRepositoryProvider;

    private Provider<WebBridgeMultiPageViewModel> webBridgeMultiPageViewModelProvider;

    private Provider<CheckoutRepositoryInterface> getCheckoutRepositoryProvider;

    private Provider<CartRepositoryInterface> getCartRepositoryProvider;

    private Provider<AddItemsToCartUseCase> addItemsToCartUseCaseProvider;

    private Provider<SubscriptionProductsRepositoryInterface> getSubscriptionProductsRepositoryProvider;

    private Provider<SetSellingPlanOnCartItemUseCase> setSellingPlanOnCartItemUseCaseProvider;

    private Provider<CustomBlockCartItemsHelper> customBlockCartItemsHelperProvider;

    private Provider<AddToCartFromCustomBlockUseCase> addToCartFromCustomBlockUseCaseProvider;

    private Provider<RemoveCustomBlockCartItemsUseCase> removeCustomBlockCartItemsUseCaseProvider;

    private Provider<UrlFieldSubstitutionUseCase> urlFieldSubstitutionUseCaseProvider;

    private Provider<AppConfigRepositoryInterface> getAppConfigRepositoryProvider;

    private Provider<ThemeV2Colors> getThemeV2ColorsProvider;

    private Provider<WebBridgePageViewModel> webBridgePageViewModelProvider;

    /**
     * Map-valued provider consumed only by viewModelFactoryProvider. The fragment injections use
     * the separate map from mapOfClassOfAndProviderOfViewModel() instead.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    private Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Kept as the concrete factory type and passed on only to build
     * webBridgePagesFeatureImplFactoryProvider at the end of initialize.
     */
    private WebBridgePagesFeatureImpl_Factory webBridgePagesFeatureImplProvider;

    private Provider<WebBridgePagesFeatureImpl.WebBridgePagesFeatureImplFactory> webBridgePagesFeatureImplFactoryProvider;

    /**
     * All wiring happens in initialize before the constructor returns, so every provider field is
     * set by the time build() hands out the graph.
     */
    private WebBridgePagesInternalGraphComponentImpl(RepositoryComponent repositoryComponentParam,
        ThemesComponent themesComponentParam) {

      initialize(repositoryComponentParam, themesComponentParam);
    }

    /**
     * Builds a new two-entry map on each call, pairing each ViewModel class with its provider. The
     * raw casts let a provider of a ViewModel subtype sit under the Provider<ViewModel> value
     * type. ImmutableMap.of throws on duplicate keys, so the two classes must stay distinct.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
        ) {
      return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>of(WebBridgeMultiPageViewModel.class, (Provider) webBridgeMultiPageViewModelProvider, WebBridgePageViewModel.class, (Provider) webBridgePageViewModelProvider);
    }

    /**
     * Creates a new ViewModelFactory over a freshly built map on every call, so each injected
     * fragment gets its own factory instance.
     */
    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    /**
     * Order is load-bearing: each factory receives the current value of the provider fields passed
     * to it. A line moved above the assignment of one of its inputs would hand that factory a
     * null.
     */
    private void initialize(final RepositoryComponent repositoryComponentParam,
        final ThemesComponent themesComponentParam) {
      // The Get...Provider wrappers ask repositoryComponentParam for a repository on each get(),
      // so no repository is fetched during wiring.
      this.getPagesRepositoryProvider = new GetPagesRepositoryProvider(repositoryComponentParam);
      this.getThemesRepositoryProvider = new GetThemesRepositoryProvider(repositoryComponentParam);
      // The multi-page ViewModel needs only the pages and themes repositories plus two
      // module-level providers, so it is wired before any cart or checkout provider exists.
      this.webBridgeMultiPageViewModelProvider = WebBridgeMultiPageViewModel_Factory.create(getPagesRepositoryProvider, (Provider) BelvirexModule_Companion_ProvidesBelvirexConfigurationFactory.create(), getThemesRepositoryProvider, (Provider) FeatureFlagModule_Companion_ProvidesFeatureFlagFactory.create());
      this.getCheckoutRepositoryProvider = new GetCheckoutRepositoryProvider(repositoryComponentParam);
      this.getCartRepositoryProvider = new GetCartRepositoryProvider(repositoryComponentParam);
      // Needs the cart and checkout providers assigned on the two lines above.
      this.addItemsToCartUseCaseProvider = (Provider) AddItemsToCartUseCase_Factory.create(getCartRepositoryProvider, getCheckoutRepositoryProvider, (Provider) AnalyticsModule_Companion_ProvidesAnalyticsHelperFactory.create());
      this.getSubscriptionProductsRepositoryProvider = new GetSubscriptionProductsRepositoryProvider(repositoryComponentParam);
      this.setSellingPlanOnCartItemUseCaseProvider = (Provider) SetSellingPlanOnCartItemUseCase_Factory.create(getSubscriptionProductsRepositoryProvider, (Provider) LoggingModule_Companion_ProvidesLogHelperFactory.create());
      // Depends on setSellingPlanOnCartItemUseCaseProvider from the previous line. The resulting
      // helper provider is then an input to both custom-block use cases below.
      this.customBlockCartItemsHelperProvider = (Provider) CustomBlockCartItemsHelper_Factory.create((Provider) ShopifyModule_Companion_ProvidesShopifyVariantsDataSourceFactory.create(), setSellingPlanOnCartItemUseCaseProvider);
      // Takes three inputs already assigned above: the checkout provider, the add-items provider
      // and the helper provider.
      this.addToCartFromCustomBlockUseCaseProvider = (Provider) AddToCartFromCustomBlockUseCase_Factory.create(getCheckoutRepositoryProvider, addItemsToCartUseCaseProvider, (Provider) customBlockCartItemsHelperProvider);
      // Receives the same cart, helper and checkout provider objects as the add use case, so both
      // custom-block use cases resolve their dependencies through identical providers.
      this.removeCustomBlockCartItemsUseCaseProvider = (Provider) RemoveCustomBlockCartItemsUseCase_Factory.create(getCartRepositoryProvider, customBlockCartItemsHelperProvider, (Provider) AnalyticsModule_Companion_ProvidesAnalyticsHelperFactory.create(), getCheckoutRepositoryProvider);
      // Built on the user repository factory; this provider is passed on to the page ViewModel
      // below.
      this.urlFieldSubstitutionUseCaseProvider = (Provider) UrlFieldSubstitutionUseCase_Factory.create((Provider) UserModule_Companion_ProvidesUserRepositoryFactory.create());
      this.getAppConfigRepositoryProvider = new GetAppConfigRepositoryProvider(repositoryComponentParam);
      // The only provider drawn from the themes component. It supplies theme colors to the page
      // ViewModel.
      this.getThemeV2ColorsProvider = new GetThemeV2ColorsProvider(themesComponentParam);
      // Wired after every provider field it uses among its seventeen arguments. The two casts
      // through raw Provider let the concrete custom-block use case providers fill parameters
      // typed by their interfaces.
      this.webBridgePageViewModelProvider = WebBridgePageViewModel_Factory.create(getPagesRepositoryProvider, (Provider) ResourcesModule_Companion_ProvidesResourceRepositoryFactory.create(), (Provider) AnalyticsModule_Companion_ProvidesAnalyticsHelperFactory.create(), (Provider) InternalWebBridgePagesFeature_Companion_ProvidesWebBridgePageCacheFactory.create(), (Provider) ShopifyModule_Companion_ProvidesProductsDataSourceFactory.create(), (Provider) LoggingModule_Companion_ProvidesLogHelperFactory.create(), (Provider) BelvirexModule_Companion_ProvidesBelvirexConfigurationFactory.create(), (Provider<AddToCartFromCustomBlockUseCaseInterface>) (Provider) addToCartFromCustomBlockUseCaseProvider, (Provider<RemoveCustomBlockCartItemsUseCaseInterface>) (Provider) removeCustomBlockCartItemsUseCaseProvider, InternalWebBridgePagesFeature_Companion_ProvideApplyDiscountUseCaseFactory.create(), InternalWebBridgePagesFeature_Companion_ProvideRemoveDiscountsUseCaseFactory.create(), (Provider) UserModule_Companion_ProvidesUserRepositoryFactory.create(), urlFieldSubstitutionUseCaseProvider, (Provider) FeatureFlagModule_Companion_ProvidesFeatureFlagFactory.create(), getAppConfigRepositoryProvider, getThemeV2ColorsProvider, (Provider) ShopifyModule_Companion_ProvidesShopifyStoreRepositoryFactory.create());
      // Holds the same two entries as mapOfClassOfAndProviderOfViewModel(), but is built once as a
      // provider of the map. builder(2) sizes it for exactly these two puts.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(WebBridgeMultiPageViewModel.class, (Provider) webBridgeMultiPageViewModelProvider).put(WebBridgePageViewModel.class, (Provider) webBridgePageViewModelProvider).build();
      // This factory provider feeds only the feature implementation; the fragments get theirs from
      // viewModelFactory() instead.
      this.viewModelFactoryProvider = ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider);
      this.webBridgePagesFeatureImplProvider = WebBridgePagesFeatureImpl_Factory.create((Provider) viewModelFactoryProvider, InternalWebBridgePagesFeature_Companion_ProvidesWebBridgePageCacheFactory.create());
      // Wraps the feature-implementation factory and is the value later injected into the entry
      // point, so it comes last in initialize.
      this.webBridgePagesFeatureImplFactoryProvider = WebBridgePagesFeatureImpl_WebBridgePagesFeatureImplFactory_Impl.create(webBridgePagesFeatureImplProvider);
    }

    @Override
    public void inject(WebBridgePagesFeatureImpl.EntryPoint entryPoint) {
      injectEntryPoint(entryPoint);
    }

    @Override
    public void inject(WebBridgePageFragment fragment) {
      injectWebBridgePageFragment(fragment);
    }

    @Override
    public void inject(WebBridgeMultiPageFragment fragment) {
      injectWebBridgeMultiPageFragment(fragment);
    }

    /**
     * Calls get() on the factory provider at injection time and stores that result in the entry
     * point.
     */
    private WebBridgePagesFeatureImpl.EntryPoint injectEntryPoint(
        WebBridgePagesFeatureImpl.EntryPoint instance) {
      WebBridgePagesFeatureImpl_EntryPoint_MembersInjector.injectFactory(instance, webBridgePagesFeatureImplFactoryProvider.get());
      return instance;
    }

    private WebBridgePageFragment injectWebBridgePageFragment(WebBridgePageFragment instance) {
      // Passes a newly built ViewModelFactory rather than going through viewModelFactoryProvider.
      WebBridgePageFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    private WebBridgeMultiPageFragment injectWebBridgeMultiPageFragment(
        WebBridgeMultiPageFragment instance) {
      WebBridgeMultiPageFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    /**
     * Each Get...Provider holds only the outer component and calls its getter on every get(); the
     * result is checked but not stored.
     */
    private static final class GetPagesRepositoryProvider implements Provider<PagesRepositoryInterface> {
      private final RepositoryComponent repositoryComponent;

      GetPagesRepositoryProvider(RepositoryComponent repositoryComponent) {
        this.repositoryComponent = repositoryComponent;
      }

      @Override
      public PagesRepositoryInterface get() {
        // checkNotNullFromComponent throws a NullPointerException when the outer component returns
        // null. A missing repository therefore surfaces at the first get() rather than at build().
        return Preconditions.checkNotNullFromComponent(repositoryComponent.getPagesRepository());
      }
    }

    private static final class GetThemesRepositoryProvider implements Provider<ThemesRepositoryInterface> {
      private final RepositoryComponent repositoryComponent;

      GetThemesRepositoryProvider(RepositoryComponent repositoryComponent) {
        this.repositoryComponent = repositoryComponent;
      }

      @Override
      public ThemesRepositoryInterface get() {
        return Preconditions.checkNotNullFromComponent(repositoryComponent.getThemesRepository());
      }
    }

    private static final class GetCartRepositoryProvider implements Provider<CartRepositoryInterface> {
      private final RepositoryComponent repositoryComponent;

      GetCartRepositoryProvider(RepositoryComponent repositoryComponent) {
        this.repositoryComponent = repositoryComponent;
      }

      @Override
      public CartRepositoryInterface get() {
        return Preconditions.checkNotNullFromComponent(repositoryComponent.getCartRepository());
      }
    }

    private static final class GetCheckoutRepositoryProvider implements Provider<CheckoutRepositoryInterface> {
      private final RepositoryComponent repositoryComponent;

      GetCheckoutRepositoryProvider(RepositoryComponent repositoryComponent) {
        this.repositoryComponent = repositoryComponent;
      }

      @Override
      public CheckoutRepositoryInterface get() {
        return Preconditions.checkNotNullFromComponent(repositoryComponent.getCheckoutRepository());
      }
    }

    private static final class GetSubscriptionProductsRepositoryProvider implements Provider<SubscriptionProductsRepositoryInterface> {
      private final RepositoryComponent repositoryComponent;

      GetSubscriptionProductsRepositoryProvider(RepositoryComponent repositoryComponent) {
        this.repositoryComponent = repositoryComponent;
      }

      @Override
      public SubscriptionProductsRepositoryInterface get() {
        return Preconditions.checkNotNullFromComponent(repositoryComponent.getSubscriptionProductsRepository());
      }
    }

    private static final class GetAppConfigRepositoryProvider implements Provider<AppConfigRepositoryInterface> {
      private final RepositoryComponent repositoryComponent;

      GetAppConfigRepositoryProvider(RepositoryComponent repositoryComponent) {
        this.repositoryComponent = repositoryComponent;
      }

      @Override
      public AppConfigRepositoryInterface get() {
        return Preconditions.checkNotNullFromComponent(repositoryComponent.getAppConfigRepository());
      }
    }

    /**
     * Follows the same forwarding pattern as the repository wrappers, but reads from the themes
     * component.
     */
    private static final class GetThemeV2ColorsProvider implements Provider<ThemeV2Colors> {
      private final ThemesComponent themesComponent;

      GetThemeV2ColorsProvider(ThemesComponent themesComponent) {
        this.themesComponent = themesComponent;
      }

      @Override
      public ThemeV2Colors get() {
        return Preconditions.checkNotNullFromComponent(themesComponent.getThemeV2Colors());
      }
    }
  }
}
