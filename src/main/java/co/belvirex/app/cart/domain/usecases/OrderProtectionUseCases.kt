/*
 * Turns an order protection quote into a cart line and computes the subtotal a quote is requested
 * for. OrderProtectionUseCases looks up the quote's variant as a CartItem of quantity 1. It adds
 * or removes such items through the cart repository and refreshes the checkout after each change.
 * FetchOrderProtectionQuoteUseCase sums the cart's products other than the protection line and
 * asks for a quote in the checkout's currency. Each public method catches exceptions and returns
 * them as ObjectResult.Failure instead of throwing.
 */
package co.belvirex.app.cart.domain.usecases

import co.belvirex.app.cart.data.remote.repository.OrderProtectionRepository
import co.belvirex.app.cart.data.remote.repository.OrderProtectionRepositoryInterface
import co.belvirex.app.models.app.ObjectResult
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.cart.OrderProtectionQuote
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface

interface OrderProtectionUseCasesInterface {
    suspend fun findRouteAsProduct(orderProtectionQuote: OrderProtectionQuote): ObjectResult<CartItem>
    suspend fun addRouteAsProduct(cartItem: CartItem): ObjectResult<Unit>
    suspend fun deleteFromProducts(cartItem: CartItem): ObjectResult<Unit>
}

/** Route's protection as a product line of the cart. */
class OrderProtectionUseCases(
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
) : OrderProtectionUseCasesInterface {

    override suspend fun findRouteAsProduct(orderProtectionQuote: OrderProtectionQuote): ObjectResult<CartItem> = try {
        // The quantity is fixed at 1, and any exception from the variant lookup is returned as
        // Failure.
        ObjectResult.Success(CartItem(ShopifyVariantsDataSource.findVariantById(orderProtectionQuote.variantId), 1))
    } catch (e: Exception) {
        ObjectResult.Failure(e)
    }

    override suspend fun addRouteAsProduct(cartItem: CartItem): ObjectResult<Unit> = update { cartRepository.addItem(cartItem) }

    override suspend fun deleteFromProducts(cartItem: CartItem): ObjectResult<Unit> = update { cartRepository.removeItem(cartItem) }

    /**
     * The cart change runs first, then the checkout update. If the change throws, the checkout is
     * not updated, and a throw from either step yields Failure. change is a plain function type,
     * so it cannot call suspend functions.
     */
    private suspend fun update(change: () -> Unit): ObjectResult<Unit> = try {
        change()
        checkoutRepository.updateCheckout()
        ObjectResult.Success(Unit)
    } catch (e: Exception) {
        ObjectResult.Failure(e)
    }
}

/** Asks Route for a quote on the cart's subtotal. */
class FetchOrderProtectionQuoteUseCase(
    private val orderProtectionRepository: OrderProtectionRepositoryInterface = OrderProtectionRepository(),
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
) {
    suspend operator fun invoke(): ObjectResult<OrderProtectionQuote> = try {
        // Uses the stored checkout, or updates one when none exists; only its currency code is
        // needed here.
        val checkout = checkoutRepository.getCheckout() ?: checkoutRepository.updateCheckout()
        // The protection line is excluded so the quote covers goods only. Example: 2 x 10.00 and 1
        // x 5.50 plus a protection line sum to 25.50; an empty cart sums to zero.
        val subtotal = cartRepository.products.filterNot { it.isRouteProtection }
            .fold(java.math.BigDecimal.ZERO) { sum, item -> sum + item.variant.price * item.quantity.toBigDecimal() }
        ObjectResult.Success(orderProtectionRepository.getQuote(subtotal, checkout.currencyCode))
    } catch (e: Exception) {
        ObjectResult.Failure(e)
    }
}
