/*
 * Assigns the factory used to build WebBridgePagesFeatureImpl to an EntryPoint's factory field.
 * injectMembers() takes one factory from the stored provider and writes it through
 * injectFactory(), so the field stays unset until one of them has run.
 */
package co.belvirex.webbridgepages.di;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebBridgePagesFeatureImpl_EntryPoint_MembersInjector implements MembersInjector<WebBridgePagesFeatureImpl.EntryPoint> {
  private final Provider<WebBridgePagesFeatureImpl.WebBridgePagesFeatureImplFactory> factoryProvider;

  public WebBridgePagesFeatureImpl_EntryPoint_MembersInjector(
      Provider<WebBridgePagesFeatureImpl.WebBridgePagesFeatureImplFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<WebBridgePagesFeatureImpl.EntryPoint> create(
      Provider<WebBridgePagesFeatureImpl.WebBridgePagesFeatureImplFactory> factoryProvider) {
    return new WebBridgePagesFeatureImpl_EntryPoint_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(WebBridgePagesFeatureImpl.EntryPoint instance) {
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(WebBridgePagesFeatureImpl.EntryPoint instance,
      WebBridgePagesFeatureImpl.WebBridgePagesFeatureImplFactory factory) {
    // A plain field write from the same package, so the field must stay non-private and non-final
    // in EntryPoint.
    instance.factory = factory;
  }
}
