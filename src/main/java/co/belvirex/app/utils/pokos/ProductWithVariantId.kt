package co.belvirex.app.utils.pokos

import com.shopify.buy3.Storefront

/** A product with the variant the shopper chose. */
data class ProductWithVariantId(val product: Storefront.Product, val variantId: String)
