package co.belvirex.webbridgepages.ui

import co.belvirex.commondomain.repositories.GatedLoginRepositoryInterface
import kotlinx.coroutines.CoroutineScope

// Adds the items that were held back until gated login finished to the cart, then shows the cart.
internal class WebBridgePageViewModelOnGatedLoginCompletedClosure1x1(
    private val gatedLoginRepository: GatedLoginRepositoryInterface,
    private val viewModel: WebBridgePageViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val items = gatedLoginRepository.getCustomBlockPendingItems()
        // Items are read first and cleared before adding, so a repeated completion finds nothing
        // left to add.
        gatedLoginRepository.clearPendingItems()
        viewModel.addToCartFromCustomBlockUseCase(
            items,
            with(viewModel) { webBridgePageBlock?.webBridgePageType.getCartAddSource() },
            with(viewModel) { webBridgePageBlock?.webBridgePageType.getCartUpdateSource() },
        )
        // The cart opens only after the add call returns.
        viewModel.showCartLiveEvent.call()
    }
}
