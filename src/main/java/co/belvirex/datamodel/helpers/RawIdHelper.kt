/*
 * Converts between Shopify gids and the raw number at their end.
 */
package co.belvirex.datamodel.helpers

import android.util.Base64
import com.shopify.buy3.Storefront

interface RawIdHelperInterface {
    fun rawId(customer: Storefront.Customer): String
    fun rawId(variant: Storefront.ProductVariant): String
    fun toProductId(rawId: String): String
}

/** Shopify ids are gids ("gid://shopify/Customer/42"), older APIs base64-encode them; the raw id is the number. */
object RawIdHelper : RawIdHelperInterface {

    /**
     * Both overloads pass the Storefront object's id to rawId(String).
     */
    override fun rawId(customer: Storefront.Customer): String = rawId(customer.id)

    override fun rawId(variant: Storefront.ProductVariant): String = rawId(variant.id)

    fun rawId(gid: String): String {
        val decoded = if (gid.startsWith("gid://")) gid else String(Base64.decode(gid, Base64.DEFAULT))
        return decoded.substringAfterLast('/').substringBefore('?')
    }

    override fun toProductId(rawId: String): String = if (rawId.startsWith("gid://")) rawId else "gid://shopify/Product/$rawId"

    fun toVariantId(rawId: String): String = if (rawId.startsWith("gid://")) rawId else "gid://shopify/ProductVariant/$rawId"
}
