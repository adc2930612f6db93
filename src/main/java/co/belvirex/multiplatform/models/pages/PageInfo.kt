package co.belvirex.multiplatform.models.pages

import co.belvirex.multiplatform.models.appconfig.NavItem
import co.belvirex.multiplatform.models.pages.cart.CartPageSettings
import kotlinx.collections.immutable.ImmutableList

/** A page the app can show, as the pages service describes it. */
sealed class PageInfo {
    abstract val id: String

    /**
     * A page shown in a web view. [bypassGatedAccess] is set while the page still waits for the
     * customer's sign-in, so the screen asks for it when the page requires customer auth.
     */
    sealed class WebBridge : PageInfo() {
        abstract val url: String
        abstract val requiresCustomerAuth: Boolean
        abstract val bypassGatedAccess: Boolean
        val isCustomerAuthRequired: Boolean get() = requiresCustomerAuth && bypassGatedAccess

        data class Hybrid(
            override val url: String,
            override val bypassGatedAccess: Boolean,
            val gatedUrl: String,
            val title: String? = null,
            override val requiresCustomerAuth: Boolean = false,
            override val id: String = "",
        ) : WebBridge()

        data class Phoenix(
            override val url: String,
            override val bypassGatedAccess: Boolean = true,
            override val requiresCustomerAuth: Boolean = false,
            val titleBar: TitleBar? = null,
            override val id: String = "",
        ) : WebBridge()

        data class PhoenixMultiPage(
            val tabs: ImmutableList<Tab>,
            override val id: String = "",
        ) : WebBridge() {
            override val url: String get() = tabs.firstOrNull()?.url.orEmpty()
            override val requiresCustomerAuth: Boolean get() = false
            override val bypassGatedAccess: Boolean get() = false
        }
    }

    /** The cart screen's page of custom blocks. */
    data class Cart(val cartPageSettings: CartPageSettings?, override val id: String = "") : PageInfo()

    data class Tab(val title: String, val url: String)

    data class TitleBar(val data: TitleBarData?)

    data class TitleBarData(val end: List<NavItem>?)
}
