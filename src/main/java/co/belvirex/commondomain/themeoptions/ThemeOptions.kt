package co.belvirex.commondomain.themeoptions

/** The store theme's options for the app's screens. */
data class ThemeOptions(
    val floatingCart: Boolean = false,
    val isShopPayEnabledCart: Boolean = false,
    val hideCheckoutLoyaltyIcon: Boolean = false,
    val isAddFavoritedFromCartEnabled: Boolean? = null,
    val isFavoriteSwipeInCartEnable: Boolean? = null,
    val giftCardBackground: String? = null,
    val giftCardMessage: String? = null,
)
