/*
 * Supplies the swipe buttons for cart rows. PRODUCT and GWP_ITEM rows get a trash button, and when
 * the favorite button is enabled they also get a favorite button whose icon and tint show whether
 * that row's item is favorited. Other row types get no buttons. The base SwipeHelper calls
 * instantiateSwipeButton with a buffer for this class to fill, and button clicks go to closures
 * that hold the fragment.
 */
package co.belvirex.app.cart.modules.cart

import android.content.res.ColorStateList
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.cart.R
import co.belvirex.app.cart.utils.enums.CartAdapterEnum
import co.belvirex.app.cart.utils.sealeds.CartViewItem
import co.belvirex.commonui.customviews.SwipeButton
import co.belvirex.commonui.helpers.SwipeHelper
import co.belvirex.utilities.extensions.kotlin.orFalse

/**
 * Activity and view are force-unwrapped, so passing null for either throws NullPointerException
 * during construction.
 */
class CartSwipeHelper internal constructor(
    private val fragment: CartFragment,
    private val showFavoriteSwipeButton: Boolean,
    activity: FragmentActivity?,
    view: RecyclerView?,
    buttonWidth: Float
) : SwipeHelper(
    activity!!,
    view!!,
    buttonWidth
) {

    override fun instantiateSwipeButton(
        viewHolder: RecyclerView.ViewHolder,
        buffer: MutableList<SwipeButton>
    ) {
        // bindingAdapterPosition is NO_POSITION (-1) while a row is being changed; getOrNull(-1)
        // then gives null, and the item counts as not favorited.
        val pos = viewHolder.bindingAdapterPosition
        when (viewHolder.itemViewType) {
            CartAdapterEnum.PRODUCT.ordinal,
            CartAdapterEnum.GWP_ITEM.ordinal -> {
                // If the adapter's items are not a List, the safe cast yields null, which leaves
                // item null.
                val items = fragment.adapter.items() as? List<CartViewItem>
                val item = items?.getOrNull(pos)

                buffer.add(
                    SwipeButton(
                        context = fragment.requireContext(),
                        drawableResource = R.drawable.ic_trash,
                        themeOptions = fragment.themeV2Colors,
                        onClickListener = CartFragmentShowSwipeButtonObserverInstantiateSwipeButtonClosure1x1(fragment)
                    )
                )

                if (showFavoriteSwipeButton) {
                    val isFavorited = when (item) {
                        is CartViewItem.Product -> item.cartItem.isFavorited.orFalse()
                        is CartViewItem.GWPItem -> item.cartItem.isFavorited.orFalse()
                        else -> false
                    }
                    val imageResource =
                        if (isFavorited) R.drawable.ic_favorites_selected else R.drawable.ic_favorites
                    // Favorited rows are tinted with the theme's favorites color, and other rows
                    // with the primary icon color.
                    val drawableTintList = if (isFavorited) {
                        ColorStateList.valueOf(fragment.themeV2Colors.favoritesColor(fragment.requireContext()))
                    } else {
                        ColorStateList.valueOf(fragment.themeV2Colors.iconsPrimaryColor(fragment.requireContext()))
                    }

                    buffer.add(
                        SwipeButton(
                            context = fragment.requireContext(),
                            drawableResource = imageResource,
                            themeOptions = fragment.themeV2Colors,
                            tintIcon = drawableTintList,
                            onClickListener = CartFragmentShowSwipeButtonObserverInstantiateSwipeButtonClosure1x2(fragment)
                        )
                    )
                }
            }
        }
    }
}
