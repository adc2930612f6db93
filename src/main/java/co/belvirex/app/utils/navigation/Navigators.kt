/*
 * Opens other screens by building explicit intents from fully qualified activity class names. A
 * renamed or absent activity therefore shows up only at runtime, as ActivityNotFoundException from
 * startActivity. Enum sources travel as their name strings and products as their ids, under extra
 * keys that the opened screen must read with the same names.
 */
package co.belvirex.app.utils.navigation

import android.content.Context
import android.content.Intent
import com.belvirex.tracker.events.AccountCreateSource
import com.belvirex.tracker.events.CartViewSource
import com.belvirex.tracker.events.CollectionViewSource
import com.belvirex.tracker.events.ProductViewSource
import com.shopify.buy3.Storefront

// The screens these open belong to other modules of the app; each is started by its class name.

object CartNavigator {
    const val CART_ACTIVITY = "co.belvirex.app.cart.modules.cart.CartActivity"

    fun openCartFromSource(context: Context, source: CartViewSource) {
        // The source goes as source.name, so the cart screen has to turn the string back into a
        // CartViewSource by name.
        context.startActivity(Intent().setClassName(context, CART_ACTIVITY).putExtra("cartViewSource", source.name))
    }
}

object ProductDetailsNavigator {
    const val PRODUCT_DETAILS_ACTIVITY = "co.belvirex.app.productdetails.ProductDetailsActivity"

    fun openProductDetails(context: Context, productViewSource: ProductViewSource, product: Storefront.Product, variantId: String?) {
        // variantId may be null, in which case the extra is present but holds null.
        context.startActivity(
            Intent().setClassName(context, PRODUCT_DETAILS_ACTIVITY)
                .putExtra("productId", product.id)
                .putExtra("variantId", variantId)
                .putExtra("productViewSource", productViewSource.name)
        )
    }
}

class ProductsListNavigator {
    /**
     * collectionRawId is passed unchanged under the key collectionId.
     */
    fun openProductsListActivity(context: Context, collectionViewSource: CollectionViewSource, collectionRawId: String) {
        context.startActivity(
            Intent().setClassName(context, PRODUCTS_LIST_ACTIVITY)
                .putExtra("collectionId", collectionRawId)
                .putExtra("collectionViewSource", collectionViewSource.name)
        )
    }

    companion object {
        const val PRODUCTS_LIST_ACTIVITY = "co.belvirex.app.collectionlist.ProductsListActivity"
    }
}

object UserAuthenticationNavigator {
    const val USER_AUTHENTICATION_ACTIVITY = "co.belvirex.app.account.UserAuthenticationActivity"

    /**
     * Only builds the intent; the caller starts it. Absent arguments go in as null extras, and
     * isCreate is always put, false by default.
     */
    fun getIntent(
        packageName: String,
        accountCreateSource: AccountCreateSource? = null,
        product: Storefront.Product? = null,
        redirectUrl: String? = null,
        isCreate: Boolean = false,
    ): Intent = Intent().setClassName(packageName, USER_AUTHENTICATION_ACTIVITY)
        .putExtra("accountCreateSource", accountCreateSource?.name)
        .putExtra("productId", product?.id)
        .putExtra("redirectUrl", redirectUrl)
        .putExtra("isCreate", isCreate)
}
