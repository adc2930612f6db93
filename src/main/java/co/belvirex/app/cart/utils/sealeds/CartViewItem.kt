package co.belvirex.app.cart.utils.sealeds

import co.belvirex.app.cart.utils.enums.CartAdapterEnum
import co.belvirex.app.models.cart.CartItem
import kotlinx.coroutines.flow.StateFlow

/**
 * Sealed class defining the different types of items that can be displayed in the cart view.
 *
 */
sealed class CartViewItem {
    /**
     * Gets the view type of this cart item.
     */
    abstract val viewType: CartAdapterEnum

    /**
     * Represents an empty state in the cart.
     */
    data object EmptyItem: CartViewItem() {
        /**
         * A single shared instance, so all EmptyItem references are equal.
         */
        override val viewType: CartAdapterEnum
            get() = CartAdapterEnum.EMPTY
    }

    /**
     * Represents a regular product item in the cart.
     */
    data class Product(val cartItem: CartItem): CartViewItem() {
        /**
         * Product and GWPItem may wrap the same CartItem yet are never equal, since data class
         * equality also requires the same class.
         */
        override val viewType: CartAdapterEnum
            get() = CartAdapterEnum.PRODUCT
    }

    /**
     * Represents a Gift with Purchase item in the cart.
     */
    data class GWPItem(val cartItem: CartItem): CartViewItem() {
        override val viewType: CartAdapterEnum
            get() = CartAdapterEnum.GWP_ITEM
    }

    /**
     * Represents a toggle for order protection in the cart.
     */
    data class OrderProtectionToggle(
        val isSwitchOn: Boolean,
        val isInitialToggle: Boolean
    ): CartViewItem() {
        /**
         * Both flags take part in equals, so items differing only in isInitialToggle are unequal.
         */
        override val viewType: CartAdapterEnum
            get() = CartAdapterEnum.PROTECTION
    }

    /**
     * Represents a route protection item in the cart.
     */
    data class RouteItem(
        val item: CartItem,
        val icon: String
    ): CartViewItem() {
        override val viewType: CartAdapterEnum
            get() = CartAdapterEnum.ROUTE_PROTECTION_ITEM
    }

    /**
     * Represents a custom item in the cart.
     *
     * @property blockId The ID of the block.
     * @property customBlockId The ID of the custom block.
     * @property url The URL of the custom block.
     * @property multiplier The multiplier for the custom block, if any.
     * @property variables The variables for the custom block.
     */
    data class CustomViewItem(
        val blockId: String,
        val customBlockId: String,
        val url: String,
        val multiplier: Float?,
        val variables: StateFlow<Map<String, Any>>
    ) : CartViewItem() {
        /**
         * equals compares the variables StateFlow object itself, not its current map, so emitted
         * updates do not change equality.
         */
        override val viewType: CartAdapterEnum
            get() = CartAdapterEnum.CUSTOM_CART_ITEM
    }
}
