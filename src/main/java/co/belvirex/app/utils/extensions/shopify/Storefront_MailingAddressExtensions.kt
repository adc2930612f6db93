/*
 * Converts Storefront address and metafield objects into the app's own commerce models.
 */
package co.belvirex.app.utils.extensions.shopify

import co.belvirex.commondomain.commerce.BelvirexAddress
import co.belvirex.commondomain.commerce.BelvirexMetafieldValue
import com.shopify.buy3.Storefront

/**
 * A null address1 becomes an empty string, city and country pass through unchanged, and the
 * contact fields come from the caller.
 */
fun Storefront.MailingAddress.asBelvirexAddress(email: String?, firstName: String?, lastName: String?, phone: String?) =
    BelvirexAddress(address1.orEmpty(), city, country, email, firstName, lastName, phone)

fun Storefront.Metafield.toBelvirexMetafieldValue() = BelvirexMetafieldValue(key, namespace, value, id)
