/*
 * Plain data holders for a signed-in customer, with their address, metafields and tokens, and no
 * logic of their own.
 */
package co.belvirex.commondomain.commerce

/**
 * hasOptedOut defaults to false and the opt-out metafield to null, so a customer built without
 * them counts as not opted out.
 */
data class BelvirexCustomer(
    val id: String,
    val email: String?,
    val userTokens: UserTokens,
    val defaultAddress: BelvirexAddress?,
    val firstName: String?,
    val lastName: String?,
    val metafields: List<BelvirexMetafieldValue>,
    val dataOptOutMetafieldValue: BelvirexMetafieldValue? = null,
    val hasOptedOut: Boolean = false,
)

data class BelvirexAddress(
    val address1: String,
    val city: String?,
    val country: String?,
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val phone: String? = null,
)

data class BelvirexMetafieldValue(val key: String, val namespace: String, val value: String?, val id: String)

/**
 * Only the access token is required; the refresh token defaults to null.
 */
data class UserTokens(val accessToken: String, val refreshToken: String? = null)
