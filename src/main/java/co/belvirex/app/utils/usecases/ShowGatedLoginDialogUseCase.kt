/*
 * Shows a two-button dialog asking the shopper to sign in, titled with the store name and naming
 * the product when one is given. Signing in starts the authentication screen through the caller's
 * launcher, so the result returns to whoever registered it. Cancelling clears the gated login's
 * pending items, then runs the optional callback. The dialog is built and shown at once, so it
 * needs a live Activity.
 */
package co.belvirex.app.utils.usecases

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import co.belvirex.app.R
import co.belvirex.app.utils.navigation.UserAuthenticationNavigator
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface
import co.belvirex.commondomain.repositories.GatedLoginRepositoryInterface
import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import com.belvirex.tracker.events.AccountCreateSource
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.shopify.buy3.Storefront

/** Asks the shopper to sign in before shopping; signing in goes on through [launcher]. */
class ShowGatedLoginDialogUseCase(
    private val resourceRepository: ResourceRepositoryInterface,
    private val shopifyStoreRepository: ShopifyStoreRepositoryInterface,
    private val themeV2Colors: ThemeV2Colors,
) {
    operator fun invoke(
        activity: Activity,
        source: AccountCreateSource,
        product: Storefront.Product?,
        gatedLoginRepository: GatedLoginRepositoryInterface,
        callback: (() -> Unit)?,
        launcher: ActivityResultLauncher<Intent>,
    ) {
        // show returns the dialog, whose positive button is then given the theme's primary colour;
        // the null-safe call skips this when the button is absent.
        MaterialAlertDialogBuilder(activity)
            .setTitle(resourceRepository.getString(R.string.gated_login_title, shopifyStoreRepository.storeName))
            .setMessage(product?.let { resourceRepository.getString(R.string.gated_login_product_message, it.title) }
                ?: resourceRepository.getString(R.string.gated_login_message))
            .setPositiveButton(R.string.gated_login_sign_in) { _, _ ->
                launcher.launch(UserAuthenticationNavigator.getIntent(packageName = activity.packageName, accountCreateSource = source))
            }
            .setNegativeButton(R.string.gated_login_cancel) { _, _ ->
                gatedLoginRepository.clearPendingItems()
                // Runs after the pending items are cleared, and only on cancel, never after
                // signing in.
                callback?.invoke()
            }
            .show()
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE)?.setTextColor(themeV2Colors.primaryColor)
    }
}
