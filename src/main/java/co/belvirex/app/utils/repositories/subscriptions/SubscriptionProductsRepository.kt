/*
 * Looks up a variant through ShopifyVariantsDataSource and returns the ids of the selling plans it
 * offers, which is the interface's one suspend lookup.
 */
package co.belvirex.app.utils.repositories.subscriptions

import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource

interface SubscriptionProductsRepositoryInterface {
    suspend fun getSellingPlanIds(variantId: String): List<String>
}

/** The subscription (selling plan) offers of the store's variants. */
class SubscriptionProductsRepository : SubscriptionProductsRepositoryInterface {
    override suspend fun getSellingPlanIds(variantId: String): List<String> =
        ShopifyVariantsDataSource.findVariantById(variantId).sellingPlanIds
}
