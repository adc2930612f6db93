package co.belvirex.app.cart.modules.cart

import co.belvirex.app.cart.utils.sealeds.CartViewItem

// The gift card dialog's submit: apply the card with its PIN
internal class CartFragmentShowGiftCardButtonObserverClosure1x1x1(private val fragment: CartFragment) : (String, String) -> Unit {
    override fun invoke(giftCardNumber: String, giftCardPin: String) {
        fragment.viewModel.applyGiftCard(giftCardNumber, giftCardPin)
        fragment.inputDialogBinding = null
    }
}

// The swipe trash button: remove the row's item
internal class CartFragmentShowSwipeButtonObserverInstantiateSwipeButtonClosure1x1(private val fragment: CartFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        when (val item = fragment.adapter.items().getOrNull(position)) {
            is CartViewItem.Product -> fragment.viewModel.onRemoveItemClicked(item.cartItem)
            is CartViewItem.GWPItem -> fragment.viewModel.onRemoveItemClicked(item.cartItem)
            else -> Unit
        }
    }
}

// The swipe favorite button: favorite or unfavorite the row's item
internal class CartFragmentShowSwipeButtonObserverInstantiateSwipeButtonClosure1x2(private val fragment: CartFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.viewModel.onFavoriteItemClicked(position)
    }
}
