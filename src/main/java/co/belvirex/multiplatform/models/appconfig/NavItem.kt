package co.belvirex.multiplatform.models.appconfig

/** An item of a title bar as the app config describes it. */
data class NavItem(val type: NavItemType, val image: String? = null, val destination: String? = null) {
    enum class NavItemType { NAV_ITEM_ICON, NAV_ITEM_CART, NAV_ITEM_TITLE }
}

/** What the screen puts in its title bar for a nav item. */
sealed class NavItemConfig {
    data class NavItemCart(val imageUrl: String?) : NavItemConfig()
    data class NavItemIcon(val imageUrl: String?, val destination: String?) : NavItemConfig()
}
