/*
 * Maps a link's path onto an app destination: /products/<handle> with an optional variant query,
 * /collections/<handle>, or any path whose first segment is cart. Anything else, including a
 * products or collections path with no handle, falls back to Web with the full link. Example:
 * /products/red-shirt?variant=42 gives Product("red-shirt", "42").
 */
package co.belvirex.app.utils.helpers

import android.net.Uri
import co.belvirex.app.models.ResolvedDeepLink

class DeepLinkHelper {

    fun resolveDeepLink(uri: Uri): ResolvedDeepLink {
        val segments = uri.pathSegments
        val handle = segments.getOrNull(1)
        return when {
            segments.firstOrNull() == "products" && handle != null ->
                ResolvedDeepLink.Product(handle, uri.getQueryParameter("variant"))
            segments.firstOrNull() == "collections" && handle != null -> ResolvedDeepLink.Collection(handle)
            segments.firstOrNull() == "cart" -> ResolvedDeepLink.Cart
            else -> ResolvedDeepLink.Web(uri.toString())
        }
    }
}
