/*
 * Builds the gift card input dialog for the cart fragment and stores the returned binding on it.
 * The title, pin hint and title color are gathered first. Nothing is built when the fragment has
 * no activity, and an attached activity must be a BaseActivity. A submitted input goes to a
 * separate closure that holds the fragment.
 */
package co.belvirex.app.cart.modules.cart

import co.belvirex.app.cart.R
import co.belvirex.app.modules.base.BaseActivity
import co.belvirex.app.utils.helpers.DialogHelper
import co.belvirex.app.utils.repositories.giftcard.GiftCardRepository
import co.belvirex.commondomain.themeoptions.ThemeOptions

internal class CartFragmentShowGiftCardButtonObserverClosure(
    private val themeOptions: ThemeOptions?,
    private val fragment: CartFragment,
) : () -> Unit {
    override fun invoke(): Unit {
        val giftCardBackgroundColor = themeOptions?.giftCardBackground
        // A blank theme message becomes null, so the default gift card title is used. For example,
        // a message of "  " gives the string resource.
        val giftCardDialogTextContent = themeOptions?.giftCardMessage?.ifBlank { null }?: fragment.getString(R.string.gift_card_title)
        val giftCardDialogPinHint = if (GiftCardRepository().isPinRequired)
            fragment.getString(R.string.gift_card_pin_code) else null

        (fragment.activity as BaseActivity?)?.let { activity ->
            fragment.inputDialogBinding = DialogHelper.inputDialog(
                context = activity,
                title = giftCardDialogTextContent,
                message = fragment.getString(R.string.gift_card_dialog_body),
                titleColor = giftCardBackgroundColor,
                image = R.drawable.background_gift_card,
                hint = fragment.getString(R.string.gift_card_enter_code),
                onInputDialogSubmit = CartFragmentShowGiftCardButtonObserverClosure1x1x1(fragment),
                pinHint = giftCardDialogPinHint,
                themeColor = fragment.themeV2Colors
            )
        }
    }
}
