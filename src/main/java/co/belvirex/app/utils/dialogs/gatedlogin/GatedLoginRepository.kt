/*
 * Holds, in one process-wide in-memory list, the custom-block items a shopper tried to add while
 * gated login blocked them. The dialog is due only when the feature flag is on and no user is
 * logged in. Login completion is read live from UserRepository on each access. Setting the list
 * replaces it, and clearing empties it.
 */
package co.belvirex.app.utils.dialogs.gatedlogin

import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.pokos.cart.CustomBlockCartItem
import co.belvirex.commondomain.repositories.GatedLoginRepositoryInterface

/** With gated login on, shoppers sign in before adding to the cart; what they wanted waits here. */
object GatedLoginRepository : GatedLoginRepositoryInterface {
    private var pendingItems: List<CustomBlockCartItem> = emptyList()

    override val gatedLoginComplete: Boolean get() = UserRepository.isUserLoggedIn()

    override val shouldLaunchGatedLoginDialog: Boolean
        get() = FeatureFlagRepository.featureFlags.isGatedLoginEnabled && !UserRepository.isUserLoggedIn()

    override fun setCustomBlockPendingItems(items: List<CustomBlockCartItem>) {
        pendingItems = items
    }

    override fun getCustomBlockPendingItems(): List<CustomBlockCartItem> = pendingItems

    override fun clearPendingItems() {
        pendingItems = emptyList()
    }
}
