/*
 * Keeps the currency code the shopper chose and formats amounts as currency text.
 */
package co.belvirex.app.utils.repositories.multicurrency

import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

interface MultiCurrencyRepositoryInterface {
    fun getCurrentSelectedCurrency(): String
    fun formatCurrency(value: BigDecimal, currencyCode: String): String
}

/** The currency the shopper chose (the store's by default) and money formatted in it. */
object MultiCurrencyRepository : MultiCurrencyRepositoryInterface {
    /**
     * Null means no choice has been made, so the store's currency is used.
     */
    var selectedCurrency: String? = null

    override fun getCurrentSelectedCurrency(): String = selectedCurrency ?: ShopifyStoreRepository.currencyCode

    /**
     * Always uses US number formatting with only the currency swapped, so 12.5 in USD gives
     * "$12.50"; an unknown code makes Currency.getInstance throw.
     */
    override fun formatCurrency(value: BigDecimal, currencyCode: String): String =
        NumberFormat.getCurrencyInstance(Locale.US).apply { currency = Currency.getInstance(currencyCode) }.format(value)
}
