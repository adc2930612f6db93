package co.belvirex.commondomain.models

import co.belvirex.commondomain.themeoptions.ThemeOptions

data class AppConfig(val featureFlags: FeatureFlags?, val themeOptions: ThemeOptions?) {
    data class FeatureFlags(
        val isWebBridgeEnabled: Boolean = false,
        val isGatedLoginEnabled: Boolean = false,
        val isJavascriptScrollEnabled: Boolean = false,
        val attachLangToPhoenixQueryParams: Boolean = false,
        val phoenixInternalQaDomainOverride: String? = null,
        val shopifyCartSourceOfTruth: Boolean = false,
    )
}
