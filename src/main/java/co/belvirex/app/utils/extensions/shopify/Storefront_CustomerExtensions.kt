/*
 * Converts Shopify customer data into BelvirexCustomer, either from a Storefront.Customer or from
 * a GetCustomerInformationQuery result. On the Storefront path, metafields are read by alias, so
 * one is found only if it was fetched under that alias. Opt-out state goes from the configured
 * alias to its metafield, whose value is parsed as JSON and one primitive handed to the configured
 * reader.
 */
package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.utils.repositories.metafield.MetafieldRepository
import co.belvirex.commondomain.commerce.BelvirexAddress
import co.belvirex.commondomain.commerce.BelvirexCustomer
import co.belvirex.commondomain.commerce.BelvirexMetafieldValue
import co.belvirex.commondomain.commerce.UserTokens
import co.belvirex.commondomain.models.Metafield
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.multiplatform.services.shopify.customer.models.GetCustomerInformationQuery
import co.belvirex.utilities.extensions.kotlin.generics.safeLet
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.shopify.buy3.Storefront

/**
 * A null settings object leaves the opt-out value null and hasOptedOut false.
 */
fun Storefront.Customer.toBelvirexCustomer(
    userTokens: UserTokens,
    dataOptOutMetafieldSettings: Metafield.DataOptOutMetafield?
) = BelvirexCustomer(
    id = RawIdHelper.rawId(this),
    email = email.orEmpty(),
    userTokens = userTokens,
    defaultAddress = getBelvirexAddress(),
    firstName = firstName,
    lastName = lastName,
    metafields = MetafieldRepository.customBlockCustomerMetafields.mapNotNull {
        // Aliases whose metafield is missing or has a null value are dropped.
        getAliasedMetafield(it.alias)?.takeIf { metafield -> metafield.value != null }?.toBelvirexMetafieldValue()
    },
    dataOptOutMetafieldValue = dataOptOutMetafieldSettings?.alias?.let { getAliasedMetafield(it)?.toBelvirexMetafieldValue() },
    hasOptedOut = hasOptedOut(dataOptOutMetafieldSettings)
)

/**
 * Unlike the Storefront variant, this reads metafields straight from the response, takes the first
 * address edge as the default address and passes no opt-out arguments.
 */
fun GetCustomerInformationQuery.Data.toBelvirexCustomer(
    userTokens: UserTokens
) = BelvirexCustomer(
    id = this.customer.id,
    email = this.customer.emailAddress?.emailAddress,
    userTokens = userTokens,
    defaultAddress = this.customer.addresses.edges.firstOrNull()?.node?.let {
        // A null address1 becomes an empty string, while city and country stay nullable.
        BelvirexAddress(
            address1 = it.address1.orEmpty(),
            city = it.city,
            country = it.country
        )
    },
    firstName = this.customer.firstName,
    lastName = this.customer.lastName,
    metafields = this.customer.metafields.mapNotNull {
        // An entry is kept only when safeLet yields a value for its key, namespace and id; the
        // value itself may still be null.
        safeLet(it?.key, it?.namespace, it?.id) { key, namespace, id ->
            BelvirexMetafieldValue(key, namespace, it?.value, id)
        }
    }
)

fun Storefront.Customer.getAliasedMetafield(alias: String): Storefront.Metafield? {
    // A stored value of any other type yields null.
    return get("metafield__$alias") as? Storefront.Metafield
}

fun Storefront.Customer.hasOptedOut(dataOptOutMetafield: Metafield.DataOptOutMetafield?): Boolean {
    // No alias or no matching metafield means not opted out.
    val dataOptOutMetafieldJson = getDataOptOutMetafield(dataOptOutMetafield) ?: return false
    val jsonFieldConfig = dataOptOutMetafield?.jsonFieldConfig

    if (jsonFieldConfig != null) {
        // Parse failures and a missing key both give a null element instead of throwing.
        val jsonElement = runCatching { Gson().fromJson(dataOptOutMetafieldJson.value, JsonObject::class.java) }.getOrNull()?.get(jsonFieldConfig.key)
        // Nested objects or arrays reach readValueFromJson as null.
        return jsonFieldConfig.readValueFromJson(jsonElement as? JsonPrimitive)
    }
    // Without a JSON field config, having the metafield does not count as opting out.
    return false
}

private fun Storefront.Customer.getDataOptOutMetafield(dataOptOutMetafieldSettings: Metafield.DataOptOutMetafield?): Storefront.Metafield? {
    return dataOptOutMetafieldSettings?.alias?.let {
        getAliasedMetafield(it)
    }
}

/**
 * A customer with no default address yields null.
 */
fun Storefront.Customer.getBelvirexAddress(): BelvirexAddress? {
    return defaultAddress?.asBelvirexAddress(
        email = email,
        firstName = firstName,
        lastName = lastName,
        phone = phone
    )
}
