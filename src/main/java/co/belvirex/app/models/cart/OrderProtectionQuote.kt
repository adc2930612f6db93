package co.belvirex.app.models.cart

import java.math.BigDecimal

/** What protecting the order costs, quoted by Route for the cart's subtotal. */
data class OrderProtectionQuote(val premium: BigDecimal, val currencyCode: String, val variantId: String)
