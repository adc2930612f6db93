/*
 * Sets up the app-wide object graph when the process starts and exposes it through a static
 * instance. onCreate records the instance and starts the deep-link helper only when the build
 * config enables it. It then loads the app config and builds one BelvirexRepositoryComponent,
 * which it passes to both the themes component and the app component so they share the same
 * repositories. The loyalty feature and start-up repository are created together with the
 * Application object. The activity component is set from outside, and the web bridge pages feature
 * is built on first request.
 */
package co.belvirex.app;

import android.app.Application;

import co.belvirex.app.di.app.ActivityComponent;
import co.belvirex.app.di.app.AppComponent;
import co.belvirex.app.di.app.BelvirexAppComponent;
import co.belvirex.app.di.app.BelvirexRepositoryComponent;
import co.belvirex.app.di.app.BelvirexThemesComponent;
import co.belvirex.app.di.app.RepositoryComponent;
import co.belvirex.app.di.app.ThemesComponent;
import co.belvirex.app.utils.helpers.AppsFlyerDeepLinkHelper;
import co.belvirex.app.utils.helpers.BuildConfigUtil;
import co.belvirex.app.utils.repositories.appconfig.AppConfigRepository;
import co.belvirex.app.utils.repositories.appstartup.AppStartUpRepository;
import co.belvirex.app.utils.repositories.loyalty.LoyaltyFeature;
import co.belvirex.webbridgepages.di.WebBridgePagesFeatureImpl;
import co.belvirex.webbridgepages.di.WebBridgePagesFeatureInterface;

public class BelvirexBaseApplication extends Application {
  /**
   * Null until onCreate runs, and getInstance only returns this field, so anything asking before
   * the Application is created gets null.
   */
  public static BelvirexBaseApplication instance;

  private RepositoryComponent repositoryComponent;
  private ThemesComponent themesComponent;
  private AppComponent appComponent;
  /**
   * Nothing in this class sets it except setActivityComponent, so it stays null until some caller
   * provides one.
   */
  private ActivityComponent activityComponent;
  private WebBridgePagesFeatureInterface webBridgePagesFeature;
  private final LoyaltyFeature loyaltyFeature = new LoyaltyFeature();
  private final AppStartUpRepository appStartUpRepository = new AppStartUpRepository();

  public static BelvirexBaseApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned before any component is built, so getInstance already returns this object while the
    // steps below run.
    instance = this;
    BuildConfigUtil buildConfig = new BuildConfigUtil();
    if (buildConfig.isAppsFlyerEnabled()) {
      AppsFlyerDeepLinkHelper.INSTANCE.onApplicationCreate(this, buildConfig.getAppsFlyerDevKey());
    }
    AppConfigRepository.INSTANCE.load();
    // Kept in a local so the exact same object becomes repositoryComponent and feeds the themes
    // and app components.
    BelvirexRepositoryComponent repositories = new BelvirexRepositoryComponent();
    repositoryComponent = repositories;
    themesComponent = new BelvirexThemesComponent(repositories);
    appComponent = new BelvirexAppComponent(repositories);
  }

  public RepositoryComponent getRepositoryComponent() {
    return repositoryComponent;
  }

  public ThemesComponent getThemesComponent() {
    return themesComponent;
  }

  public AppComponent getAppComponent() {
    return appComponent;
  }

  public LoyaltyFeature getLoyaltyFeature() {
    return loyaltyFeature;
  }

  public AppStartUpRepository getAppStartUpRepository() {
    return appStartUpRepository;
  }

  public ActivityComponent getActivityComponent() {
    return activityComponent;
  }

  public void setActivityComponent(ActivityComponent activityComponent) {
    this.activityComponent = activityComponent;
  }

  public WebBridgePagesFeatureInterface getWebBridgePagesFeature() {
    // Built on the first call from an empty Dependencies object, then cached and returned on every
    // later call.
    if (webBridgePagesFeature == null) {
      webBridgePagesFeature = WebBridgePagesFeatureImpl.Provider.get(new WebBridgePagesFeatureInterface.Dependencies() {});
    }
    return webBridgePagesFeature;
  }
}
