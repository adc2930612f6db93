package co.belvirex.app.models.checkout

import java.math.BigDecimal

/** The shopper's Shopify cart as the checkout sees it: totals, codes, note and attributes. */
data class Checkout(
    val id: String,
    val cartRawId: String,
    val currencyCode: String,
    val subtotal: BigDecimal,
    val total: BigDecimal,
    val discountCodes: List<String>,
    val applicableDiscountCodes: List<String>,
    val note: String,
    val attributes: Map<String, String>,
    val webUrl: String = "",
    val shippingAddress: String? = null,
    val unavailableVariantIds: List<String> = emptyList(),
)
