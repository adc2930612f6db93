package co.belvirex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.belvirex.app.id_gkpvQfRhq6";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "installed";
  public static final int VERSION_CODE = 412;
  public static final String VERSION_NAME = "4.12.0";
  // Field from product flavor: installed
  public static final String ADDITIONAL_DOMAINS = "belvirex.co, www.belvirex.co ,belvirex.co";
  public static final String APPSFLYER_DEV_KEY = "belvirexAppsFlyerDevKey";
  public static final boolean APPSFLYER_ENABLED = true;
  public static final String APPSFLYER_ONELINK_URL = "https://belvirex.onelink.me/Xq3p";
  public static final String APP_ID = "id_gkpvQfRhq6";
  public static final String APP_STORE_VERSION = "4.12.0";
  public static final boolean BRANCH_ENABLED = false;
  public static final boolean BRAZE_ENABLED = false;
  public static final String BRAZE_API_KEY = "";
  public static final String BRAZE_DOMAIN = "";
  public static final boolean CORDIAL_ENABLED = false;
  public static final String CORDIAL_ACCOUNT_KEY = "";
  public static final String CORDIAL_CHANNEL_KEY = "";
  public static final String CORDIAL_EVENTS_STREAM_URL = "";
  public static final String CORDIAL_MESSAGE_HUB_URL = "";
  public static final String FACEBOOK_APP_ID = "";
  public static final String GIT_COMMIT_HASH = "59afe49";
  public static final String GOOGLE_ECOMMERCE_ID = "";
  public static final int INTERNAL_VERSION_CODE = 4120;
  public static final String INTERNAL_VERSION_NAME = "4.12.0.0";
  public static final boolean IS_BELVIREX_PROD = true;
  public static final boolean ITERABLE_ENABLED = false;
  public static final String ITERABLE_API_KEY = "";
  public static final boolean KLAVIYO_ENABLED = false;
  public static final String KLAVIYO_API_KEY = "";
  public static final boolean OMETRIA_ENABLED = false;
  public static final String OMETRIA_API_KEY = "";
  public static final String PACKAGE_ID = "co.belvirex.app.id_gkpvQfRhq6";
  public static final String PARSE_SERVER = "https://api.belvirex.co/api/";
  public static final String STORE_DOMAIN = "shop.belvirex.co";
}
