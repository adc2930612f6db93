/*
 * Row views for the cart list, each forwarding taps to a narrow listener interface that
 * CartFragment implements through CartViewItemsAdapterListener. Product and gift rows share
 * bindItem, and gift rows turn editing off. The protection toggle and route rows take their colors
 * from ThemeV2Colors. Custom block rows bind web content through the cart's shared web view cache.
 * Since holders are recycled, each bind sets every view, listener and state it touches again.
 */
package co.belvirex.app.cart.utils.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.cart.R
import co.belvirex.app.cart.databinding.ItemEmptyCartBinding
import co.belvirex.app.cart.databinding.ItemProtectionToggleBinding
import co.belvirex.app.cart.databinding.ItemRouteBinding
import co.belvirex.app.cart.modules.cart.CartCustomBlockActionListener
import co.belvirex.app.cart.modules.cart.CartViewModel
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.extensions.shopify.getImageUrl
import co.belvirex.commondomain.interfaces.WebChromeClientListener
import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.commonui.listeners.CustomBlockListeners
import co.belvirex.commonui.listeners.CustomBlockWebViewCacheInterface
import co.belvirex.commonui.listeners.TitleListener
import com.belvirex.tracker.events.StaticPosition
import com.bumptech.glide.RequestManager

/**
 * CartFragment forwards each of these calls to CartViewModel.
 */
interface CartProductVariantViewHolderListener {
    fun onIncreaseItemClicked(cartItem: CartItem)
    fun onDecreaseItemClicked(cartItem: CartItem)
    fun onRemoveItemClicked(cartItem: CartItem)
    fun onVariantClicked(cartItem: CartItem)
}

/**
 * Reports the switch's new state as it changes.
 */
interface ProtectionViewHolderListener {
    fun onProtectionToggled(isChecked: Boolean)
}

interface EmptyCartViewHolderListener {
    fun onContinueShoppingClicked()
}

/** A product row: image, titles, price, quantity with its buttons, and remove. */
open class CartProductVariantViewHolder(
    private val glideManager: RequestManager,
    parent: ViewGroup,
    private val listener: CartProductVariantViewHolderListener,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cart_product, parent, false)) {

    /**
     * With editable false, the decrease, increase and remove buttons are gone, but tapping the row
     * still opens the variant.
     */
    protected fun bindItem(cartItem: CartItem, editable: Boolean) {
        itemView.findViewById<TextView>(R.id.productTitle).text = cartItem.product.title
        itemView.findViewById<TextView>(R.id.variantTitle).text = cartItem.variant.title
        // toPlainString avoids scientific notation, so 1E+2 shows as "100". No currency is added.
        itemView.findViewById<TextView>(R.id.productPrice).text = cartItem.variant.price.toPlainString()
        itemView.findViewById<TextView>(R.id.quantity).text = cartItem.quantity.toString()
        val productImage = itemView.findViewById<ImageView>(R.id.productImage)
        // With no image URL the view is cleared, so a recycled row never keeps the previous
        // product's picture.
        getImageUrl(cartItem.variant)?.let { glideManager.load(it).into(productImage) } ?: glideManager.clear(productImage)
        listOf(R.id.decreaseButton, R.id.increaseButton, R.id.removeButton).forEach {
            itemView.findViewById<View>(it).visibility = if (editable) View.VISIBLE else View.GONE
        }
        // Listeners are set again on each bind so that they capture this row's current item.
        itemView.findViewById<View>(R.id.increaseButton).setOnClickListener { listener.onIncreaseItemClicked(cartItem) }
        itemView.findViewById<View>(R.id.decreaseButton).setOnClickListener { listener.onDecreaseItemClicked(cartItem) }
        itemView.findViewById<View>(R.id.removeButton).setOnClickListener { listener.onRemoveItemClicked(cartItem) }
        itemView.setOnClickListener { listener.onVariantClicked(cartItem) }
    }

    fun setupView(product: CartViewItem.Product) = bindItem(product.cartItem, editable = true)
}

/** A gift with purchase row: the product without quantity buttons. */
class GWPItemViewHolder(glideManager: RequestManager, parent: ViewGroup, listener: CartProductVariantViewHolderListener) :
    CartProductVariantViewHolder(glideManager, parent, listener) {
    fun setupView(gift: CartViewItem.GWPItem) = bindItem(gift.cartItem, editable = false)
}

class ProtectionToggleViewHolder(
    private val binding: ItemProtectionToggleBinding,
    private val listener: ProtectionViewHolderListener,
    private val themeV2Colors: ThemeV2Colors,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(toggle: CartViewItem.OrderProtectionToggle) {
        // The listener is detached before the state is restored, so binding a recycled row doesn't
        // report a toggle.
        binding.protectionSwitch.setOnCheckedChangeListener(null)
        binding.protectionSwitch.isChecked = toggle.isSwitchOn
        binding.protectionTitle.setTextColor(themeV2Colors.primaryColor)
        binding.protectionSwitch.setOnCheckedChangeListener { _, isChecked -> listener.onProtectionToggled(isChecked) }
    }
}

class RouteItemViewHolder(private val binding: ItemRouteBinding, private val themeV2Colors: ThemeV2Colors) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(routeItem: CartViewItem.RouteItem) {
        // The icon string is used only as the accessibility description.
        binding.routeIcon.contentDescription = routeItem.icon
        binding.routeTitle.text = routeItem.item.product.title
        binding.routeTitle.setTextColor(themeV2Colors.primaryColor)
        binding.routePrice.text = routeItem.item.variant.price.toPlainString()
    }
}

/** A cart custom block after the products, bound into its row through the cart's web view cache. */
class CustomCartViewItemViewHolder(
    parent: ViewGroup,
    private val webChromeClientListener: WebChromeClientListener,
    private val viewModel: CartViewModel,
    private val customBlockWebViewCache: CustomBlockWebViewCacheInterface,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_custom_cart_block, parent, false)) {

    fun bindCustomBlockItem(item: CartViewItem.CustomViewItem) {
        val container = itemView.findViewById<ViewGroup>(R.id.customBlockContainer)
        // Emptied first so that a recycled row doesn't keep its previous block. The cache passed
        // in must be a CustomBlockWebViewCache, since the cast throws otherwise.
        container.removeAllViews()
        (customBlockWebViewCache as CustomBlockWebViewCache).bind(
            customBlockView = container,
            pageId = item.blockId,
            sourceUrl = item.url,
            params = item.variables,
            listener = CustomBlockListeners(
                CartCustomBlockActionListener(viewModel, StaticPosition.cart_products_list_trailing),
                webChromeClientListener,
                object : TitleListener {
                    // Titles set by the block are ignored in the list.
                    override fun onSetTitle(title: String) = Unit
                }
            ),
            useMaxDeviceHeight = false,
            disableScroll = true,
            withWebBridge = true,
            showReloadingScreen = false
        )
    }
}

class EmptyCartViewHolder(private val binding: ItemEmptyCartBinding, private val listener: EmptyCartViewHolderListener) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind() {
        // The only action on the empty cart row.
        binding.continueShoppingButton.setOnClickListener { listener.onContinueShoppingClicked() }
    }
}
