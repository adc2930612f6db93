/*
 * Builds WebBridgePagesFeatureImpl from a caller-supplied Dependencies value plus two injected
 * objects, a ViewModelProvider.Factory and the page cache. It does not implement Dagger's Factory
 * because get() needs that argument;
 * WebBridgePagesFeatureImpl_WebBridgePagesFeatureImplFactory_Impl wraps it to expose
 * create(dependencies) instead.
 */
package co.belvirex.webbridgepages.di;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class WebBridgePagesFeatureImpl_Factory {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<WebBridgePageCacheInterface> webBridgePageCacheInterfaceProvider;

  public WebBridgePagesFeatureImpl_Factory(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<WebBridgePageCacheInterface> webBridgePageCacheInterfaceProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.webBridgePageCacheInterfaceProvider = webBridgePageCacheInterfaceProvider;
  }

  public WebBridgePagesFeatureImpl get(WebBridgePagesFeatureInterface.Dependencies dependencies) {
    // Both providers are asked on every call, and the values go in the constructor's order:
    // dependencies, view model factory, cache.
    return newInstance(dependencies, viewModelFactoryProvider.get(), webBridgePageCacheInterfaceProvider.get());
  }

  public static WebBridgePagesFeatureImpl_Factory create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<WebBridgePageCacheInterface> webBridgePageCacheInterfaceProvider) {
    return new WebBridgePagesFeatureImpl_Factory(viewModelFactoryProvider, webBridgePageCacheInterfaceProvider);
  }

  /**
   * Needs no factory instance; the three values go straight to the constructor.
   */
  public static WebBridgePagesFeatureImpl newInstance(
      WebBridgePagesFeatureInterface.Dependencies dependencies, ViewModelProvider.Factory viewModelFactory,
      WebBridgePageCacheInterface webBridgePageCacheInterface) {
    return new WebBridgePagesFeatureImpl(dependencies, viewModelFactory, webBridgePageCacheInterface);
  }
}
