/*
 * Supplies the page cache binding by calling the feature companion's providesWebBridgePageCache()
 * and refusing null. The factory keeps no state and holds no reference to a returned cache, so one
 * shared instance from create() serves every caller.
 */
package co.belvirex.webbridgepages.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InternalWebBridgePagesFeature_Companion_ProvidesWebBridgePageCacheFactory implements Factory<WebBridgePageCacheInterface> {
  @Override
  public WebBridgePageCacheInterface get() {
    return providesWebBridgePageCache();
  }

  public static InternalWebBridgePagesFeature_Companion_ProvidesWebBridgePageCacheFactory create() {
    return InternalWebBridgePagesFeature_Companion_ProvidesWebBridgePageCacheFactory.InstanceHolder.INSTANCE;
  }

  public static WebBridgePageCacheInterface providesWebBridgePageCache() {
    return Preconditions.checkNotNullFromProvides(InternalWebBridgePagesFeature.Companion.providesWebBridgePageCache());
  }

  private static final class InstanceHolder {
    /**
     * The holder loads on the first create() call, so the JVM builds INSTANCE once.
     */
    private static final InternalWebBridgePagesFeature_Companion_ProvidesWebBridgePageCacheFactory INSTANCE = new InternalWebBridgePagesFeature_Companion_ProvidesWebBridgePageCacheFactory();
  }
}
