package co.belvirex.app.cart.utils.adapters

import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.cart.utils.viewHolders.CartProductVariantViewHolderListener
import co.belvirex.app.cart.utils.viewHolders.EmptyCartViewHolderListener
import co.belvirex.app.cart.utils.viewHolders.ProtectionViewHolderListener

/** What the cart list's rows ask of the screen. */
interface CartViewItemsAdapterListener : CartProductVariantViewHolderListener, ProtectionViewHolderListener, EmptyCartViewHolderListener

/** The cart list: header rows, the cart's rows and footer rows. */
interface CartViewItemsAdapterInterface {
    var cartViewItems: List<CartViewItem>
    var headerItems: List<CartViewItem>
    var footerItems: List<CartViewItem>
    fun items(): List<CartViewItem>
    fun notifyItemRemovedInAdapter(position: Int)
    fun notifyItemInsertedInAdapter(position: Int)
    fun notifyItemRangeRemovedInAdapter(positionStart: Int, itemCount: Int)
    fun notifyItemChangedInAdapter(position: Int)
    fun notifyDataSetChangedInAdapter()
}
