/*
 * Looks a product up by id in the backend and throws NoSuchElementException naming the id when
 * nothing comes back, so callers receive either a product or an exception.
 */
package co.belvirex.app.utils.dataSources.shopify.products

import co.belvirex.standin.StandInBackend
import com.shopify.buy3.Storefront

interface ProductsDataSourceInterface {
    suspend fun findProductById(productId: String): Storefront.Product
}

/** Products from the Shopify Storefront API. */
object ShopifyProductsDataSource : ProductsDataSourceInterface {
    override suspend fun findProductById(productId: String): Storefront.Product =
        StandInBackend.product(productId) ?: throw NoSuchElementException("Product not found: $productId")
}
