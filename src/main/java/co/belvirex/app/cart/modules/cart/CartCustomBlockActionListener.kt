/*
 * Relays requests from one cart custom block to CartViewModel. Each request is tagged with the
 * block's static position, so the view model can tell where the block sits. Product opens always
 * use the hybrid page source, and toasts pass only the message and its type.
 */
package co.belvirex.app.cart.modules.cart

import co.belvirex.commondomain.enums.ToastType
import co.belvirex.commondomain.interfaces.CustomBlockActionListener
import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem
import com.belvirex.tracker.events.ProductViewSource
import com.belvirex.tracker.events.StaticPosition

/** Hands what a cart custom block's page asks for to the cart's view model. */
class CartCustomBlockActionListener(
    private val viewModel: CartViewModel,
    private val staticPosition: StaticPosition,
) : CustomBlockActionListener {

    /**
     * Blocks above the products scroll relative to index 0. Every other position maps to
     * Int.MAX_VALUE, a value past any real list index.
     */
    private val blockPosition: Int get() = if (staticPosition == StaticPosition.above_products) 0 else Int.MAX_VALUE

    /**
     * newActivity is not used: every open goes through the same view model call.
     */
    override fun onProductOpen(blockId: String, productRawId: String, variantRawId: String?, newActivity: Boolean) =
        viewModel.openProductFromCartCustomBlock(productRawId, ProductViewSource.hybrid_page, variantRawId, blockId, staticPosition)

    override fun onAddCartItems(blockId: String, cartItems: List<CustomBlockCartItem>) =
        viewModel.addToCartFromCustomBlock(cartItems, blockId, staticPosition)

    override fun onRemoveCartItems(blockId: String, cartItems: List<CustomBlockCartItem>) =
        viewModel.removeFromCartFromCustomBlock(cartItems, blockId, staticPosition)

    /**
     * The block ID is dropped, so a toast looks the same whichever block sent it.
     */
    override fun onToast(blockId: String, message: String, messageType: ToastType) = viewModel.showCustomBlockToast(message, messageType)

    override fun onApplyDiscount(blockId: String, discountCode: String) =
        viewModel.applyDiscountOnCustomBlockAction(blockId, staticPosition, discountCode)

    override fun onRemoveDiscounts(blockId: String) = viewModel.removeDiscountsOnCustomBlockAction(blockId, staticPosition)

    /**
     * Example: a block above the products asking to scroll to the bottom calls
     * customBlockScrollToBottom(0).
     */
    override fun onScroll(blockId: String, toBottom: Boolean) =
        if (toBottom) viewModel.customBlockScrollToBottom(blockPosition) else viewModel.customBlockScrollToTop(blockPosition)
}
