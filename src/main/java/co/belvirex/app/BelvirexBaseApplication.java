package co.belvirex.app;

import android.app.Application;

import co.belvirex.app.utils.helpers.AppsFlyerDeepLinkHelper;
import co.belvirex.app.utils.helpers.BuildConfigUtil;

public class BelvirexBaseApplication extends Application {
  public static BelvirexBaseApplication instance;

  public static BelvirexBaseApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    BuildConfigUtil buildConfig = new BuildConfigUtil();
    if (buildConfig.isAppsFlyerEnabled()) {
      AppsFlyerDeepLinkHelper.INSTANCE.onApplicationCreate(this, buildConfig.getAppsFlyerDevKey());
    }
  }
}
