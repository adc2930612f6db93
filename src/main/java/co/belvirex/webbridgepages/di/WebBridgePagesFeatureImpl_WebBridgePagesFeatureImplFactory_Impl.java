/*
 * Adapts WebBridgePagesFeatureImpl_Factory to the WebBridgePagesFeatureImplFactory interface:
 * create() takes Dependencies and returns a new WebBridgePagesFeatureImpl built from them and the
 * delegate's providers.
 */
package co.belvirex.webbridgepages.di;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class WebBridgePagesFeatureImpl_WebBridgePagesFeatureImplFactory_Impl implements WebBridgePagesFeatureImpl.WebBridgePagesFeatureImplFactory {
  private final WebBridgePagesFeatureImpl_Factory delegateFactory;

  WebBridgePagesFeatureImpl_WebBridgePagesFeatureImplFactory_Impl(
      WebBridgePagesFeatureImpl_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public WebBridgePagesFeatureImpl create(WebBridgePagesFeatureInterface.Dependencies dependencies) {
    return delegateFactory.get(dependencies);
  }

  public static Provider<WebBridgePagesFeatureImpl.WebBridgePagesFeatureImplFactory> create(
      WebBridgePagesFeatureImpl_Factory delegateFactory) {
    // InstanceFactory wraps this one adapter in a Provider that returns the same object on every
    // get().
    return InstanceFactory.create(new WebBridgePagesFeatureImpl_WebBridgePagesFeatureImplFactory_Impl(delegateFactory));
  }
}
