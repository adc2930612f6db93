/*
 * Lists the signed-in customer's favorites as a checkable list, and adds the checked ones to the
 * cart. onCreate creates one fetch state per wishlist, starting at page 0, and asks for the first
 * page. Reaching the bottom of the list asks for the next one. Pages are read from StandInBackend
 * one list at a time, and each page's variants are appended to `items`, which the adapter draws.
 * Checked flags live on those view items. addCheckedToCart turns them into cart items and closes
 * the screen.
 */
package co.belvirex.app.cart.modules.addfavorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.cart.databinding.ActivityAddFavoriteToCartBinding
import co.belvirex.app.cart.utils.pokos.AddFavoriteToCartViewItem
import co.belvirex.app.cart.utils.pokos.WishlistFetchState
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.modules.base.BaseActivity
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.usecases.cart.AddItemsToCartUseCase
import co.belvirex.commonandroid.extensions.view.setVisible
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.standin.StandInBackend
import com.belvirex.tracker.events.CartAddSource
import kotlinx.coroutines.launch

/** The shopper's favorites, a page at a time per list, to check and add to the cart. */
class AddFavoriteToCartActivity : BaseActivity() {

    private lateinit var binding: ActivityAddFavoriteToCartBinding
    /**
     * One state per wishlist id, kept in the key order StandInBackend returns. loadNextPage always
     * serves the first list not yet at END_OF_LIST, so lists are paged one after another, not
     * interleaved.
     */
    private val fetchStates = mutableListOf<WishlistFetchState>()
    /**
     * Set before a page's coroutine starts and cleared at its end, so scroll callbacks that arrive
     * while a page is loading are dropped.
     */
    private var isLoadingPage = false
    /**
     * Shared with FavoritesAdapter and appended to in load order. Each item carries its own
     * isChecked, which the adapter toggles and addCheckedToCart reads.
     */
    val items = mutableListOf<AddFavoriteToCartViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddFavoriteToCartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = FavoritesAdapter()
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the bottom is reached, or when the rows
                // don't fill the screen, so a short first page also pulls the next one.
                if (!recyclerView.canScrollVertically(1)) loadNextPage()
            }
        })
        binding.addToCartButton.setOnClickListener { addCheckedToCart() }
        // With no signed-in customer no fetch state is made, so loadNextPage returns at once and
        // the list stays empty.
        UserRepository.customer?.let { customer ->
            StandInBackend.wishlists(customer.id).keys.forEach { fetchStates += WishlistFetchState(it, 0) }
        }
        loadNextPage()
    }

    /** Loads the next page of the first list that has one. */
    fun loadNextPage() {
        if (isLoadingPage) return
        // Once every list is at END_OF_LIST there is nothing left to load.
        val state = fetchStates.firstOrNull { it.currentPage != WishlistFetchState.END_OF_LIST } ?: return
        val customerId = UserRepository.customer?.id ?: return
        isLoadingPage = true
        binding.progressIndicator.setVisible(true)
        lifecycleScope.launch {
            // The page starts at currentPage * PAGE_SIZE. For page 2 of a 45-item list, this drops
            // 40 and takes the last 5.
            val page = StandInBackend.wishlists(customerId)[state.listId].orEmpty().drop(state.currentPage * PAGE_SIZE).take(PAGE_SIZE)
            page.forEach { variantRawId ->
                val variant = ShopifyVariantsDataSource.findVariantById(RawIdHelper.toVariantId(variantRawId))
                items += AddFavoriteToCartViewItem(state.listId, ProductWithVariantId(variant.product, variant.id))
            }
            // A short page ends the list and a full page moves on. A list of exactly 40 items
            // takes a third fetch, which comes back empty, before it is marked finished.
            state.currentPage = if (page.size < PAGE_SIZE) WishlistFetchState.END_OF_LIST else state.currentPage + 1
            binding.recyclerView.adapter?.notifyDataSetChanged()
            binding.progressIndicator.setVisible(false)
            // The add-to-cart bar appears only once at least one favorite has loaded.
            binding.addToCartLayout.setVisible(items.isNotEmpty())
            isLoadingPage = false
        }
    }

    private fun addCheckedToCart() {
        // Takes the checked rows from every list together. Nothing happens if none is checked.
        val checked = items.filter { it.isChecked }
        if (checked.isEmpty()) return
        binding.progressIndicator.setVisible(true)
        lifecycleScope.launch {
            // Each checked favorite becomes one unit, flagged as favorited.
            val cartItems = checked.map { CartItem(ShopifyVariantsDataSource.findVariantById(it.productWithVariantId.variantId), 1, isFavorited = true) }
            AddItemsToCartUseCase(CartRepository, CheckoutRepository, AnalyticsHelper.newInstance())(cartItems, CartAddSource.cart_favorites)
            // The screen closes once the use case returns, so the progress indicator is never
            // hidden here.
            finish()
        }
    }

    private inner class FavoritesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as CheckedTextView).apply {
                text = item.productWithVariantId.product.title
                isChecked = item.isChecked
                // The toggle is written to the item, not only to the view, so onBindViewHolder can
                // restore it when the row is recycled.
                setOnClickListener { item.isChecked = !item.isChecked; isChecked = item.isChecked }
            }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
