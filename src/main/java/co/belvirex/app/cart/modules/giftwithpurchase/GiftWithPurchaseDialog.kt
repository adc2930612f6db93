/*
 * Lets the shopper pick one gift from the gift engine and add it to the cart. The gift list is
 * recomputed on every read from the checkout subtotal and the chosen variant ID. Selection
 * therefore lives only in selectedVariantId, and each select rebuilds the list from fresh data.
 * Locked gifts are shown disabled and ignore taps, and the add button is enabled only while some
 * gift is selected. Adding puts the variant in the cart as a free gift of quantity 1, updates the
 * checkout and then closes the dialog.
 */
package co.belvirex.app.cart.modules.giftwithpurchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.cart.R
import co.belvirex.app.cart.databinding.FragmentGiftWithPurchaseBinding
import co.belvirex.app.cart.utils.pokos.GiftProductItem
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.giftengine.GiftEngineRepository
import co.belvirex.commonandroid.extensions.view.setVisible
import kotlinx.coroutines.launch

/** The gifts of the gift engine's offer: locked below their threshold, one to choose and add to the cart. */
class GiftWithPurchaseDialog : DialogFragment() {

    private var _binding: FragmentGiftWithPurchaseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private val giftEngineRepository = GiftEngineRepository()
    /**
     * Null until a gift is tapped. This is the only selection state kept here: the selected flags
     * shown come from the lookup that receives it.
     */
    private var selectedVariantId: String? = null

    /**
     * A missing checkout counts as a zero subtotal. Each read calls the gift engine again, so two
     * reads can differ if the checkout changed in between.
     */
    val gifts: List<GiftProductItem>
        get() = giftEngineRepository.getGiftProducts(CheckoutRepository.getCheckout()?.subtotal ?: java.math.BigDecimal.ZERO, selectedVariantId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGiftWithPurchaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.giftWithPurchaseTitle.setText(R.string.gift_with_purchase_title)
        binding.giftProductOptions.setVisible(false)
        binding.progressIndicatorParent.setVisible(false)
        binding.giftWithPurchaseProducts.layoutManager = LinearLayoutManager(requireContext())
        binding.giftWithPurchaseClose.setOnClickListener { dismiss() }
        binding.giftProductAddToCart.setOnClickListener { addSelectedGift() }
        showGifts()
    }

    fun select(gift: GiftProductItem) {
        // Locked gifts keep the current selection unchanged.
        if (gift.locked) return
        // A gift without a variant sets the selection back to null.
        selectedVariantId = gift.variant?.id
        showGifts()
    }

    private fun showGifts() {
        val items = gifts
        // A new adapter is set each time instead of notifying the old one, so every row rebinds
        // with the fresh selected and locked flags.
        binding.giftWithPurchaseProducts.adapter = GiftsAdapter(items)
        binding.giftProductAddToCart.isEnabled = items.any { it.selected }
    }

    private fun addSelectedGift() {
        // Reads the list again, so the gift added is the one selected under the current subtotal.
        // With nothing selected, the method returns without showing progress.
        val gift = gifts.firstOrNull { it.selected }?.variant ?: return
        binding.progressIndicatorParent.setVisible(true)
        // Runs in the fragment's lifecycle scope, so destroying the dialog before the steps finish
        // cancels whichever step is still running.
        lifecycleScope.launch {
            CartRepository.addItem(CartItem(gift, 1, isFreeGift = true))
            // The checkout is refreshed after the cart change and before the dialog closes.
            CheckoutRepository.updateCheckout()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private inner class GiftsAdapter(private val items: List<GiftProductItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_single_choice, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val gift = items[position]
            (holder.itemView as CheckedTextView).apply {
                text = gift.description
                isChecked = gift.selected
                isEnabled = !gift.locked
                // The listener is set even on locked rows; select ignores them anyway.
                setOnClickListener { select(gift) }
            }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        const val TAG = "GiftWithPurchaseDialog"
    }
}
