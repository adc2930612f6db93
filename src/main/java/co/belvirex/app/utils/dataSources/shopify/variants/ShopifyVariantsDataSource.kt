/*
 * Looks a variant up by id in the backend and turns a null result into NoSuchElementException with
 * the id. Callers such as CustomBlockCartItemsHelper.toCartItems therefore fail instead of
 * handling a missing variant.
 */
package co.belvirex.app.utils.dataSources.shopify.variants

import co.belvirex.standin.StandInBackend
import com.shopify.buy3.Storefront

interface ShopifyVariantsDataSourceInterface {
    suspend fun findVariantById(variantId: String): Storefront.ProductVariant
}

/** Product variants from the Shopify Storefront API. */
object ShopifyVariantsDataSource : ShopifyVariantsDataSourceInterface {
    override suspend fun findVariantById(variantId: String): Storefront.ProductVariant =
        StandInBackend.variant(variantId) ?: throw NoSuchElementException("Variant not found: $variantId")
}
