package co.belvirex.app.models

/** What a deep link points at in the app. */
sealed class ResolvedDeepLink {
    data class Product(val handle: String, val variantId: String?) : ResolvedDeepLink()
    data class Collection(val handle: String) : ResolvedDeepLink()
    object Cart : ResolvedDeepLink()
    data class Web(val url: String) : ResolvedDeepLink()
}
