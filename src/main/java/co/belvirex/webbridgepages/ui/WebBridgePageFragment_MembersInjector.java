/*
 * Sets the viewModelFactory field of WebBridgePageFragment from a provider. Each injectMembers()
 * call resolves the provider once and writes the result through injectViewModelFactory(), which
 * can also be called directly with a ready factory.
 */
package co.belvirex.webbridgepages.ui;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebBridgePageFragment_MembersInjector implements MembersInjector<WebBridgePageFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public WebBridgePageFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<WebBridgePageFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new WebBridgePageFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WebBridgePageFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(WebBridgePageFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Assignment from the same package requires the field to be non-private and non-final.
    instance.viewModelFactory = viewModelFactory;
  }
}
