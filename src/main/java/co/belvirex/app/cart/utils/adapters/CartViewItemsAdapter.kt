/*
 * Displays cart entries in a RecyclerView. For each entry it picks a view holder from the ordinal
 * of the entry's CartAdapterEnum view type, then binds it with the matching CartViewItem subclass.
 * The visible list is rebuilt by items() on every call from the header, cart and footer lists, so
 * the count, the type lookup and binding all read one combined order. The single listener is cast
 * to each view holder's listener interface, so it must implement every interface used here. Window
 * attach and detach events go to the impression monitor and to holders that track attachment.
 */
package co.belvirex.app.cart.utils.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.cart.databinding.ItemEmptyCartBinding
import co.belvirex.app.cart.databinding.ItemProtectionToggleBinding
import co.belvirex.app.cart.databinding.ItemRouteBinding
import co.belvirex.app.cart.modules.cart.CartViewModel
import co.belvirex.app.cart.utils.enums.CartAdapterEnum
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.cart.utils.viewHolders.CartProductVariantViewHolder
import co.belvirex.app.cart.utils.viewHolders.CartProductVariantViewHolderListener
import co.belvirex.app.cart.utils.viewHolders.CustomCartViewItemViewHolder
import co.belvirex.app.cart.utils.viewHolders.EmptyCartViewHolder
import co.belvirex.app.cart.utils.viewHolders.EmptyCartViewHolderListener
import co.belvirex.app.cart.utils.viewHolders.GWPItemViewHolder
import co.belvirex.app.cart.utils.viewHolders.ProtectionToggleViewHolder
import co.belvirex.app.cart.utils.viewHolders.ProtectionViewHolderListener
import co.belvirex.app.cart.utils.viewHolders.RouteItemViewHolder
import co.belvirex.commondomain.interfaces.WebChromeClientListener
import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.commonui.helpers.ViewHolderImpressionMonitor
import co.belvirex.commonui.interfaces.ViewHolderImpression
import co.belvirex.commonui.listeners.AttachedToWindowListener
import co.belvirex.commonui.listeners.CustomBlockWebViewCacheInterface

import com.bumptech.glide.RequestManager

/**
 * The default for themeV2Colors reads the application singleton, so
 * BelvirexBaseApplication.instance must already be set when the adapter is built with that
 * default.
 */
class CartViewItemsAdapter(
    private val glideManager: RequestManager,
    private val listener: CartViewItemsAdapterListener,
    private val customBlockWebViewCache: CustomBlockWebViewCache,
    private val webChromeClientListener: WebChromeClientListener,
    private val viewHolderImpressionMonitor: ViewHolderImpressionMonitor,
    private val viewModel: CartViewModel,
    private val themeV2Colors: ThemeV2Colors = BelvirexBaseApplication.instance.themesComponent.themeV2Colors
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), CartViewItemsAdapterInterface {

    /**
     * Assigning this list does not refresh the view. Callers must follow changes with one of the
     * notify...InAdapter methods, or the RecyclerView keeps stale counts and positions.
     */
    override var cartViewItems: List<CartViewItem> = emptyList()

    override var headerItems: List<CartViewItem> = listOf()
        set(value) {
            field = value
            // A full refresh is used because a change in header length shifts the position of
            // every cart and footer item after it.
            notifyDataSetChanged()
        }

    override var footerItems: List<CartViewItem> = listOf()
        set(value) {
            field = value
        notifyDataSetChanged()
    }

    /**
     * Positions here are indexes into items(). When the cart is not empty, a cart entry's position
     * includes the header count: with 2 header items, the first cart entry is position 2.
     */
    override fun notifyItemRemovedInAdapter(position: Int) {
        notifyItemRemoved(position)
    }

    override fun notifyItemInsertedInAdapter(position: Int) {
        notifyItemInserted(position)
    }

    override fun notifyItemRangeRemovedInAdapter(positionStart: Int, itemCount: Int) {
        notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun notifyItemChangedInAdapter(position: Int) {
        notifyItemChanged(position)
    }

    override fun notifyDataSetChangedInAdapter() {
        notifyDataSetChanged()
    }

    /**
     * Creation branches on the same ordinals that getItemViewType returns. Any ordinal that
     * matches none of them falls to the empty-cart holder. Each cast of listener throws
     * ClassCastException if the listener does not implement that holder's interface.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        viewType == CartAdapterEnum.PRODUCT.ordinal -> CartProductVariantViewHolder(
            glideManager,
            parent,
            listener as CartProductVariantViewHolderListener)
        viewType == CartAdapterEnum.GWP_ITEM.ordinal -> GWPItemViewHolder(
            glideManager, parent, listener as CartProductVariantViewHolderListener
        )
        viewType == CartAdapterEnum.PROTECTION.ordinal -> ProtectionToggleViewHolder(
            ItemProtectionToggleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            listener as ProtectionViewHolderListener,
            themeV2Colors
        )
        viewType == CartAdapterEnum.ROUTE_PROTECTION_ITEM.ordinal -> RouteItemViewHolder(
            ItemRouteBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            themeV2Colors
        )
        // The cache is cast to CustomBlockWebViewCacheInterface, so the instance passed in must
        // implement it.
        viewType == CartAdapterEnum.CUSTOM_CART_ITEM.ordinal -> CustomCartViewItemViewHolder(
            parent, webChromeClientListener, viewModel, customBlockWebViewCache as CustomBlockWebViewCacheInterface
        )
        else -> EmptyCartViewHolder(
            ItemEmptyCartBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            listener as EmptyCartViewHolderListener
        )
    }

    /**
     * items() builds a new concatenated list on each call unless the cart holds the empty
     * placeholder.
     */
    override fun getItemCount() = items().size

    override fun getItemViewType(position: Int) = items()[position].viewType.ordinal

    // An empty cart shows only its placeholder, without header and footer items
    override fun items(): List<CartViewItem> {
        // contains compares by equality. With headers [H1, H2] and cart [EmptyItem], the count is
        // 1, not 3.
        if (cartViewItems.contains(CartViewItem.EmptyItem)) {
            return cartViewItems
        }
        // With headers [A], cart [P1, P2] and footers [F], the positions are A=0, P1=1, P2=2, F=3.
        return headerItems + cartViewItems + footerItems
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again from the position. The casts below hold only while items()
        // has not changed since the holder was created for that position without a matching notify
        // call.
        val viewHolderType = getItemViewType(position)

        when {
            viewHolderType == CartAdapterEnum.PRODUCT.ordinal -> {
                (holder as CartProductVariantViewHolder)
                    .setupView(items()[position] as CartViewItem.Product)
            }
            viewHolderType == CartAdapterEnum.GWP_ITEM.ordinal -> {
                (holder as GWPItemViewHolder)
                    .setupView(items()[position] as CartViewItem.GWPItem)
            }
            viewHolderType == CartAdapterEnum.PROTECTION.ordinal -> {
                (holder as ProtectionToggleViewHolder).let {
                    it.bind(items()[position] as CartViewItem.OrderProtectionToggle)
                }
            }
            viewHolderType == CartAdapterEnum.ROUTE_PROTECTION_ITEM.ordinal -> {
                (holder as RouteItemViewHolder).bind(
                    items()[position] as CartViewItem.RouteItem
                )
            }
            viewHolderType == CartAdapterEnum.CUSTOM_CART_ITEM.ordinal -> {
                (holder as CustomCartViewItemViewHolder).bindCustomBlockItem(
                    items()[position] as CartViewItem.CustomViewItem
                )
            }
            else -> (holder as EmptyCartViewHolder).bind()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // These checks are independent, so a holder that implements both interfaces gets both
        // calls.
        if (holder is ViewHolderImpression) {
            viewHolderImpressionMonitor.onViewAttachedToWindow(holder)
        }
        if (holder is AttachedToWindowListener) {
            holder.attach()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // This mirrors the attach handling so the monitor and the holder each see a detach for
        // every attach.
        if (holder is ViewHolderImpression) {
            viewHolderImpressionMonitor.onViewDetachedFromWindow(holder)
        }
        if (holder is AttachedToWindowListener) {
            holder.detach()
        }
    }
}
