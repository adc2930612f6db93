/*
 * Checks discount codes and gift cards on the opened cart screen. Results are read from the
 * subtotal text, the codes listed in actionsLayout, the shown texts and CheckoutRepository's
 * checkout. Codes are applied through the fragment's view model or the pending discounts
 * repository, and gift cards through the fragment's input dialog. settle runs after each action.
 */
package co.belvirex.app.cart

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.cart.CartTestSupport.cartWith
import co.belvirex.app.cart.CartTestSupport.fragment
import co.belvirex.app.cart.CartTestSupport.openCart
import co.belvirex.app.cart.CartTestSupport.settle
import co.belvirex.app.cart.CartTestSupport.text
import co.belvirex.app.cart.CartTestSupport.texts
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CartDiscountsAndGiftCardsTest {

    @Test
    fun `a valid code lowers the total and shows in the list, a refused one shows its error, an inline code can be removed`() {
        cartWith("1001" to 2)
        val activity = openCart().get()
        val viewModel = activity.fragment().viewModel

        viewModel.applyDiscount("WELCOME10")
        settle(activity)
        // Two of variant 1001 make a $90.00 subtotal, as the removal below shows, and WELCOME10
        // takes $9.00 off it.
        assertEquals("$81.00", activity.text(R.id.cartSubtotal))
        // actionsLayout holds one TextView per applied code, read here by index.
        assertEquals(listOf("WELCOME10"), (0 until activity.findViewById<android.widget.LinearLayout>(R.id.actionsLayout).childCount)
            .map { (activity.findViewById<android.widget.LinearLayout>(R.id.actionsLayout).getChildAt(it) as android.widget.TextView).text.toString() })

        viewModel.applyDiscount("BOGUS")
        settle(activity)
        assertTrue(activity.texts().contains("Discount code BOGUS is not valid for this cart."))

        // Clicking the code's view in actionsLayout removes the code, bringing the subtotal back
        // to $90.00 with no codes left.
        activity.findViewById<android.widget.LinearLayout>(R.id.actionsLayout).getChildAt(0).performClick()
        settle(activity)
        assertEquals("$90.00", activity.text(R.id.cartSubtotal))
        assertTrue(CheckoutRepository.getCheckout()!!.discountCodes.isEmpty())
    }

    @Test
    fun `the discount button shows the applicable codes and pending discounts are applied when the checkout updates`() {
        cartWith("1001" to 2)
        val activity = openCart().get()
        BelvirexBaseApplication.getInstance().repositoryComponent.pendingDiscountsRepository.add("SAVE5")

        activity.fragment().viewModel.updateCheckout()
        // Advances the looper clock by 1.1 seconds so delayed work started by updateCheckout runs
        // before settle. The pending code is then applied and the pending list emptied.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        settle(activity)
        assertEquals(listOf("SAVE5"), CheckoutRepository.getCheckout()!!.applicableDiscountCodes)
        assertTrue(BelvirexBaseApplication.getInstance().repositoryComponent.pendingDiscountsRepository.get().isEmpty())

        // The discount button lists the applicable codes in the dialog's message.
        activity.findViewById<android.view.View>(R.id.discountCode).performClick()
        settle(activity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("SAVE5", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun `a gift card with its PIN is applied and a refused one shows the default error`() {
        cartWith("1001" to 2, "2001" to 1)
        val activity = openCart().get()

        activity.findViewById<android.view.View>(R.id.giftCardCode).performClick()
        // The click opens the input dialog at once, so its binding can be read without settling. A
        // PIN field is shown, so both the code and the PIN are filled in.
        val input = activity.fragment().inputDialogBinding!!
        assertNotNull(input.pinInput)
        input.codeInput.setText("GIFT-0100")
        input.pinInput!!.setText("0000")
        input.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(activity)
        assertTrue(activity.texts().contains(activity.getString(R.string.gift_card_invalid)))

        // The dialog is opened anew for the second try and its binding read again.
        activity.findViewById<android.view.View>(R.id.giftCardCode).performClick()
        activity.fragment().inputDialogBinding!!.run {
            codeInput.setText("GIFT-0100")
            pinInput!!.setText("1234")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        settle(activity)
        assertTrue(activity.texts().contains("Gift card ending 0100 applied."))
        assertEquals("$70.00", activity.text(R.id.cartSubtotal))
    }
}
