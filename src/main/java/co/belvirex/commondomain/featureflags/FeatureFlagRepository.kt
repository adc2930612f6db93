/*
 * Reads feature flags from a shared, replaceable FeatureFlags value. The interface exposes three
 * flags for callers that take it as a dependency. Until featureFlags is assigned, every Boolean
 * flag is false and the override is null, because of the defaults of FeatureFlags.
 */
package co.belvirex.commondomain.featureflags

import co.belvirex.commondomain.models.AppConfig

interface FeatureFlagRepositoryInterface {
    fun isJavascriptScrollEnabled(): Boolean
    fun shouldAttachLangToPhoenixQueryParams(): Boolean
    fun shouldUseShopifyAsSourceOfTruthForCartItems(): Boolean
}

/** The feature flags of the app config the app started with. */
object FeatureFlagRepository : FeatureFlagRepositoryInterface {
    /**
     * A var, so it can be replaced at runtime; each getter below reads it again on every call and
     * sees the newest value.
     */
    var featureFlags: AppConfig.FeatureFlags = AppConfig.FeatureFlags()

    override fun isJavascriptScrollEnabled(): Boolean = featureFlags.isJavascriptScrollEnabled

    override fun shouldAttachLangToPhoenixQueryParams(): Boolean = featureFlags.attachLangToPhoenixQueryParams

    override fun shouldUseShopifyAsSourceOfTruthForCartItems(): Boolean = featureFlags.shopifyCartSourceOfTruth

    /**
     * Not part of the interface, so it can only be reached through this object.
     */
    fun phoenixInternalQaDomainOverride(): String? = featureFlags.phoenixInternalQaDomainOverride
}
