/*
 * Injects a ViewModelProvider.Factory into WebBridgeMultiPageFragment. injectMembers() resolves
 * the provider once per call and stores the result in the fragment's viewModelFactory field, which
 * stays unset until that call or injectViewModelFactory() runs.
 */
package co.belvirex.webbridgepages.ui;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebBridgeMultiPageFragment_MembersInjector implements MembersInjector<WebBridgeMultiPageFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public WebBridgeMultiPageFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<WebBridgeMultiPageFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new WebBridgeMultiPageFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WebBridgeMultiPageFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(WebBridgeMultiPageFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Assignment from the same package requires the field to be non-private and non-final.
    instance.viewModelFactory = viewModelFactory;
  }
}
