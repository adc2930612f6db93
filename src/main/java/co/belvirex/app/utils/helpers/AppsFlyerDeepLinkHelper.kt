/*
 * Starts AppsFlyer and keeps the latest deep link it reports in a single slot that callers read
 * once. The subscription callback fills the slot, hasResolvedDeepLink checks it and
 * consumeResolvedDeepLink empties it, so a link can only appear after onApplicationCreate has run.
 */
package co.belvirex.app.utils.helpers

import android.content.Context
import android.net.Uri
import co.belvirex.app.models.ResolvedDeepLink
import co.belvirex.commondomain.utils.LogHelper
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult

object AppsFlyerDeepLinkHelper {
    private var resolvedDeepLink: ResolvedDeepLink? = null
    private val buildConfig = BuildConfigUtil()

    fun onApplicationCreate(context: Context, appsFlyerKey: String) {
        val appsFlyerInstance = AppsFlyerLib.getInstance()

        appsFlyerInstance.subscribeForDeepLink { deepLinkResult ->
            if (deepLinkResult.status == DeepLinkResult.Status.FOUND) {
                // A FOUND result without a deep link value leaves any earlier link in place, and a
                // new link overwrites one not yet consumed.
                deepLinkResult.deepLink?.deepLinkValue?.let { resolvedDeepLink = DeepLinkHelper().resolveDeepLink(Uri.parse(it)) }
            } else {
                LogHelper.logWarning(
                    with(LogHelper) { appsFlyerInstance.TAG },
                    "Error resolving AppsFlyer deep link.\n  Status: ${deepLinkResult.status}\n  Error: ${deepLinkResult.error}"
                )
            }
        }

        appsFlyerInstance.init(appsFlyerKey, null, context.applicationContext)
        appsFlyerInstance.start(context)

        if (buildConfig.isDebugBuild) {
            appsFlyerInstance.setDebugLog(true)
        }
    }

    fun consumeResolvedDeepLink(): ResolvedDeepLink? {
        // Returns the stored link and clears it, so a second call returns null until another link
        // arrives.
        return resolvedDeepLink.also { resolvedDeepLink = null }
    }

    fun hasResolvedDeepLink(): Boolean {
        return resolvedDeepLink != null
    }
}
