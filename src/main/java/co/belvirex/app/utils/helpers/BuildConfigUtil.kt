/*
 * Exposes the constants generated into BuildConfig as injectable properties, grouped by
 * environment, deep linking and each analytics or messaging service. Most are copied unchanged; a
 * few are derived when an instance is built: the comma-split domain list, the server URLs built
 * from PARSE_SERVER and the set of deep link domains joining the extra domains with the store
 * domain.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.BuildConfig
import io.ktor.http.URLBuilder
import io.ktor.http.set
import javax.inject.Inject

/**
 * Holds only vals computed from BuildConfig when an instance is created, so separate instances
 * hold equal values.
 */
class BuildConfigUtil @Inject constructor() {
    /**
     * Environment
     */
    val isDebugBuild = BuildConfig.DEBUG

    /**
     * Values that are split on commas
     */
    val additionalDomains = BuildConfig.ADDITIONAL_DOMAINS.split(",").map { it.trim() }

    /**
     * Deep links handling
     */
    val appsFlyerOneLinkUrl = BuildConfig.APPSFLYER_ONELINK_URL
    val isAppsFlyerEnabled = BuildConfig.APPSFLYER_ENABLED
    val appsFlyerDevKey = BuildConfig.APPSFLYER_DEV_KEY

    /**
     * Iterable
     */
    val isIterableEnabled = BuildConfig.ITERABLE_ENABLED
    val iterableApiKey = BuildConfig.ITERABLE_API_KEY

    /**
     * General app identifiers
     */
    val storeDomain = BuildConfig.STORE_DOMAIN
    val isBelvirexProd = BuildConfig.IS_BELVIREX_PROD
    val appStoreVersion = BuildConfig.APP_STORE_VERSION
    val parseServer = BuildConfig.PARSE_SERVER
    /**
     * Drops a trailing api/ from the server URL; a URL without that suffix is returned unchanged.
     */
    val rootParseServer = BuildConfig.PARSE_SERVER.removeSuffix("api/")
    /**
     * Replaces every occurrence of api in the root URL's host with mobile, leaving scheme and path
     * alone: for host api.shop and path /api/, the result has host mobile.shop and path /.
     */
    val mobileServer = URLBuilder(BuildConfig.PARSE_SERVER.removeSuffix("api/"))
        .apply { set(host = host.replace("api", "mobile")) }
        .buildString()
    val packageId = BuildConfig.PACKAGE_ID
    val appId = BuildConfig.APP_ID
    /**
     * The external name and code come from the standard Android build fields, the internal pair
     * from separate custom fields.
     */
    val externalVersionName: String = BuildConfig.VERSION_NAME
    val externalVersionCode: Int = BuildConfig.VERSION_CODE
    val internalVersionName: String = BuildConfig.INTERNAL_VERSION_NAME
    val internalVersionCode: Int = BuildConfig.INTERNAL_VERSION_CODE
    val gitCommitHash = BuildConfig.GIT_COMMIT_HASH

    /**
     * Facebook App Analytics
     */
    val facebookAppId = BuildConfig.FACEBOOK_APP_ID

    /**
     * Google Analytics
     */
    val googleEcommerceId = BuildConfig.GOOGLE_ECOMMERCE_ID

    /**
     * Branch
     */
    val branchEnabled = BuildConfig.BRANCH_ENABLED

    /**
     * Klaviyo
     */
    val klaviyoEnabled = BuildConfig.KLAVIYO_ENABLED
    val klaviyoApiKey = BuildConfig.KLAVIYO_API_KEY

    /**
     * Ometria
     */
    val ometriaEnabled = BuildConfig.OMETRIA_ENABLED
    val ometriaApiKey = BuildConfig.OMETRIA_API_KEY

    /**
     * Braze
     */
    val brazeEnabled: Boolean? = BuildConfig.BRAZE_ENABLED
    val brazeApiKey = BuildConfig.BRAZE_API_KEY
    val brazeDomain = BuildConfig.BRAZE_DOMAIN

    /**
     * Cordial
     */
    val cordialEnabled = BuildConfig.CORDIAL_ENABLED
    val cordialAccountKey = BuildConfig.CORDIAL_ACCOUNT_KEY
    val cordialChannelKey = BuildConfig.CORDIAL_CHANNEL_KEY
    val cordialEventsStreamUrl = BuildConfig.CORDIAL_EVENTS_STREAM_URL
    val cordialMessageHubUrl = BuildConfig.CORDIAL_MESSAGE_HUB_URL

    /**
     * Domain checks
     */
    // Ensures the app handles universal links from the primary domain and all additionally linked domains
    val deepLinkDomains = (additionalDomains + storeDomain).toSet()
}
