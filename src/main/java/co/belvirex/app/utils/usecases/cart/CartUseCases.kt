/*
 * Four suspend use cases run cart and checkout changes through the repositories, each called as a
 * function through its invoke operator. The two discount use cases take the checkout repository
 * from the application's repository component unless one is passed in. The other two get their
 * dependencies by injection. Adding items writes each item to the cart, then updates the checkout,
 * then logs the adds, in that order. Setting a selling plan changes nothing in any repository: it
 * returns a copy of the cart item, or the same item.
 */
package co.belvirex.app.utils.usecases.cart

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.subscriptions.SubscriptionProductsRepositoryInterface
import co.belvirex.utilities.LogHelperInterface
import com.belvirex.tracker.events.CartAddSource
import javax.inject.Inject

/** Applies a discount code to the shopper's checkout. */
class ApplyDiscountUseCase(
    private val checkoutRepository: CheckoutRepositoryInterface = BelvirexBaseApplication.getInstance().repositoryComponent.checkoutRepository,
) {
    /**
     * The repository takes a list of codes, so the single code is wrapped in a one-element list.
     */
    suspend operator fun invoke(discountCode: String) {
        checkoutRepository.applyDiscount(listOf(discountCode))
    }
}

/** Removes every discount code from the shopper's checkout. */
class RemoveDiscountsUseCase(
    private val checkoutRepository: CheckoutRepositoryInterface = BelvirexBaseApplication.getInstance().repositoryComponent.checkoutRepository,
) {
    suspend operator fun invoke() {
        // Uses the checkout the repository already holds; when there is none, it uses the codes of
        // the checkout that updateCheckout returns.
        val codes = checkoutRepository.getCheckout()?.discountCodes ?: checkoutRepository.updateCheckout().discountCodes
        // Codes are removed one call at a time, in list order; with no codes on the checkout,
        // nothing is called.
        codes.forEach { checkoutRepository.removeDiscount(it) }
    }
}

/** Adds items to the cart, brings the checkout up to date and logs each add. */
class AddItemsToCartUseCase @Inject constructor(
    private val cartRepository: CartRepositoryInterface,
    private val checkoutRepository: CheckoutRepositoryInterface,
    private val analyticsHelper: AnalyticsInterface,
) {
    suspend operator fun invoke(items: List<CartItem>, cartAddSource: CartAddSource) {
        // Every item is added before the checkout is updated, so one call updates the checkout
        // once, however many items it adds.
        items.forEach { cartRepository.addItem(it) }
        // If an add or this update throws, the logging below never runs, so items added earlier in
        // the call are left unlogged.
        checkoutRepository.updateCheckout()
        // Each item is logged with the same source.
        items.forEach { analyticsHelper.logCartAdded(it, cartAddSource) }
    }
}

/** Puts a selling plan on a cart item when the variant offers it. */
class SetSellingPlanOnCartItemUseCase @Inject constructor(
    private val subscriptionProductsRepository: SubscriptionProductsRepositoryInterface,
    private val logger: LogHelperInterface,
) {
    suspend operator fun invoke(cartItem: CartItem, sellingPlanId: String?): CartItem {
        // A null id means no plan was asked for, so the item comes back unchanged.
        if (sellingPlanId == null) return cartItem
        // The id is accepted only if the repository lists it for this item's variant.
        if (sellingPlanId in subscriptionProductsRepository.getSellingPlanIds(cartItem.variant.id)) {
            // copy leaves the caller's item untouched and returns a new one that carries the plan.
            return cartItem.copy(sellingPlanId = sellingPlanId)
        }
        // An id the variant does not offer is logged as a warning, and the item is returned
        // without a plan instead of throwing.
        logger.logWarning("SetSellingPlanOnCartItemUseCase", "Selling plan $sellingPlanId is not offered for ${cartItem.variant.id}")
        return cartItem
    }
}
