package co.belvirex.app.cart.modules.cart

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.app.cart.modules.cartcustomblocks.CartCustomBlocksCacheInterface
import co.belvirex.app.models.ProductWithIntentParams
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.commondomain.enums.ToastType
import co.belvirex.commondomain.interfaces.AddToCartFromCustomBlockUseCaseInterface
import co.belvirex.commondomain.interfaces.RemoveCustomBlockCartItemsUseCaseInterface
import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem
import co.belvirex.commondomain.utils.LogHelper
import co.belvirex.commonui.helpers.CustomBlockWebViewCache
import co.belvirex.datamodel.helpers.RawIdHelperInterface
import co.belvirex.utilities.LogHelperInterface
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartUpdateSource
import com.belvirex.tracker.events.CustomBlockInteractionType
import com.belvirex.tracker.events.CustomBlockLocation
import com.belvirex.tracker.events.ProductViewSource
import com.belvirex.tracker.events.StaticPosition
import kotlinx.coroutines.launch

class CartViewModel(
    private val checkoutRepository: CheckoutRepositoryInterface,
    private val resourceRepository: ResourceRepositoryInterface,
    private val rawIdHelper: RawIdHelperInterface,
    private val storeLocatorRepository: StoreLocatorRepositoryInterface,
    private val cartCustomBlocksCache: CartCustomBlocksCacheInterface,
    private val shopifyProductsDataSource: ShopifyProductsDataSource,
    private val addToCartFromCustomBlockUseCase: AddToCartFromCustomBlockUseCaseInterface,
    private val removeCustomBlockCartItemsUseCase: RemoveCustomBlockCartItemsUseCaseInterface,
) : ViewModel() {

    @VisibleForTesting
    var logger: LogHelperInterface = LogHelper

    private val cartLoadingLiveData = MutableLiveData<Boolean>()

    // Clears the selected store, if one is set, and then clears the checkout
    // when it carries a shipping address.
    private suspend fun clearPreviousStoreSelection() {
        if (!storeLocatorRepository.getHasSelectedStore()) return

        storeLocatorRepository.updateSelectedStore(null)
        if (checkoutRepository.getCheckout()?.shippingAddress != null) {
            checkoutRepository.clear()
        }
    }

    fun getCartCustomBlocksWebviewCache(): CustomBlockWebViewCache =
        cartCustomBlocksCache.getWebViewCache() as CustomBlockWebViewCache

    /**
     * Adds items from a cart custom block to the cart.
     */
    fun addToCartFromCustomBlock(
        items: List<CustomBlockCartItem>,
        blockId: String,
        staticPosition: StaticPosition,
    ) {
        viewModelScope.launch {
            try {
                cartLoadingLiveData.postValue(true)
                addToCartFromCustomBlockUseCase(
                    items = items,
                    cartAddSource = CartAddSource.cart_custom_block,
                )
                logCustomBlockInteraction(
                    blockId = blockId,
                    interactionType = CustomBlockInteractionType.add_to_cart,
                    location = CustomBlockLocation.cart,
                    position = staticPosition,
                )
            } catch (e: UserException) {
                showCustomBlockToast(e.errorMessage(resourceRepository), toastType = ToastType.ERROR)
            } catch (e: Exception) {
                logger.logError(LogHelper.getTAG(this@CartViewModel), "failed addToCart", e)
            } finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    /**
     * Removes items from the cart that were added via a cart custom block.
     */
    fun removeFromCartFromCustomBlock(
        items: List<CustomBlockCartItem>,
        blockId: String,
        staticPosition: StaticPosition,
    ) {
        viewModelScope.launch {
            try {
                cartLoadingLiveData.postValue(true)
                removeCustomBlockCartItemsUseCase(
                    items = items,
                    cartUpdateSource = CartUpdateSource.custom_block_remove,
                )
                logCustomBlockInteraction(
                    blockId = blockId,
                    interactionType = CustomBlockInteractionType.remove_from_cart,
                    location = CustomBlockLocation.cart,
                    position = staticPosition,
                )
            } catch (e: UserException) {
                showCustomBlockToast(e.errorMessage(resourceRepository), toastType = ToastType.ERROR)
            } catch (e: Exception) {
                logger.logError(LogHelper.getTAG(this@CartViewModel), "failed removeFromCart", e)
            } finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

    /**
     * Opens a product from a cart custom block.
     */
    fun openProductFromCartCustomBlock(
        productRawId: String,
        source: ProductViewSource,
        variantRawId: String?,
        blockId: String,
        staticPosition: StaticPosition,
    ) {
        viewModelScope.launch {
            try {
                cartLoadingLiveData.postValue(true)
                val product = shopifyProductsDataSource.findProductById(rawIdHelper.toProductId(productRawId))
                showCustomBlockProductLiveEvent.postValue(
                    ProductWithIntentParams(
                        product = product,
                        source = source,
                        variantRawId = variantRawId,
                    ),
                )
                logCustomBlockInteraction(
                    blockId = blockId,
                    interactionType = CustomBlockInteractionType.product_viewed,
                    location = CustomBlockLocation.cart,
                    position = staticPosition,
                )
            } catch (e: UserException) {
                showCustomBlockToast(e.errorMessage(resourceRepository), toastType = ToastType.ERROR)
            } catch (e: Exception) {
                logger.logError(LogHelper.getTAG(this@CartViewModel), "failed fetchAndShowProduct", e)
            } finally {
                cartLoadingLiveData.postValue(false)
            }
        }
    }

}
