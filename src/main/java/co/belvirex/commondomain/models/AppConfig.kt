/*
 * Models the app config: its feature flags and its theme options. Either may be null in AppConfig,
 * while FeatureFlags built with no arguments turns every flag off.
 */
package co.belvirex.commondomain.models

import co.belvirex.commondomain.enums.payment.PaymentType
import co.belvirex.commondomain.themeoptions.ThemeOptions

data class AppConfig(val featureFlags: FeatureFlags?, val themeOptions: ThemeOptions?) {
    /**
     * Every Boolean defaults to false; checkoutOptions defaults to a single web checkout that
     * requires no sign-in.
     */
    data class FeatureFlags(
        val isWebBridgeEnabled: Boolean = false,
        val isGatedLoginEnabled: Boolean = false,
        val isJavascriptScrollEnabled: Boolean = false,
        val attachLangToPhoenixQueryParams: Boolean = false,
        val phoenixInternalQaDomainOverride: String? = null,
        val shopifyCartSourceOfTruth: Boolean = false,
        val checkoutOptions: List<CheckoutOption> = listOf(CheckoutOption(PaymentType.WEB_CHECKOUT)),
    )

    /** A way to check out that the store offers. */
    data class CheckoutOption(val paymentType: PaymentType, val requiresSignIn: Boolean = false)
}
