/*
 * Reads order protection settings and quotes from StandInBackend. The feature counts as enabled
 * exactly when routeSettings() returns non-null. The display data takes its icon URL from those
 * same settings, and quotes are requested for a given subtotal and currency code.
 */
package co.belvirex.app.cart.data.remote.repository

import co.belvirex.app.models.cart.OrderProtectionQuote
import co.belvirex.standin.StandInBackend
import java.math.BigDecimal

/** How Route's order protection shows in the cart. */
data class OrderProtectionData(val iconUrl: String)

interface OrderProtectionRepositoryInterface {
    fun isEnabled(): Boolean
    fun getOrderProtectionData(): OrderProtectionData?
    suspend fun getQuote(subtotal: BigDecimal, currencyCode: String): OrderProtectionQuote
}

/** Route's order protection service. */
class OrderProtectionRepository : OrderProtectionRepositoryInterface {
    override fun isEnabled(): Boolean = StandInBackend.routeSettings() != null

    /**
     * Settings are read again on each call. The result is null whenever isEnabled would return
     * false.
     */
    override fun getOrderProtectionData(): OrderProtectionData? =
        StandInBackend.routeSettings()?.let { OrderProtectionData(it["iconUrl"].asString) }

    override suspend fun getQuote(subtotal: BigDecimal, currencyCode: String): OrderProtectionQuote =
        StandInBackend.routeQuote(subtotal, currencyCode)
}
