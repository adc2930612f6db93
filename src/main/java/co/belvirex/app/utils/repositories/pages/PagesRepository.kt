/*
 * Turns a page's JSON from StandInBackend into the PageInfo variant that its type field picks. A
 * lookup by type gives a cart page its own settings object, and any other type falls back to the
 * lookup by id. A missing page and an unknown type both give null rather than an error.
 */
package co.belvirex.app.utils.repositories.pages

import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface
import co.belvirex.multiplatform.models.appconfig.NavItem
import co.belvirex.multiplatform.models.pages.PageInfo
import co.belvirex.standin.StandInBackend
import co.belvirex.multiplatform.models.pages.cart.CartPageSettings
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.collections.immutable.toImmutableList

/** Pages as the Belvirex backend describes them. */
class PagesRepository : PagesRepositoryInterface {

    override suspend fun getPageInfoById(pageId: String): PageInfo? {
        val page = StandInBackend.page(pageId) ?: return null
        val url = page["url"]?.asString.orEmpty()
        // No sign-in is required when the field is absent.
        val requiresCustomerAuth = page["requiresCustomerAuth"]?.asBoolean ?: false
        // Each type reads different fields: hybrid takes url and title, phoenix takes url and a
        // title bar, and phoenixMultiPage takes only its tabs, each with a title and url.
        return when (page["type"].asString) {
            "hybrid" -> PageInfo.WebBridge.Hybrid(
                url = url, bypassGatedAccess = true, gatedUrl = "", title = page["title"]?.asString,
                requiresCustomerAuth = requiresCustomerAuth, id = pageId
            )
            "phoenix" -> PageInfo.WebBridge.Phoenix(
                url = url, requiresCustomerAuth = requiresCustomerAuth, titleBar = page.titleBar(), id = pageId
            )
            "phoenixMultiPage" -> PageInfo.WebBridge.PhoenixMultiPage(
                tabs = page.getAsJsonArray("tabs").map { PageInfo.Tab(it.asJsonObject["title"].asString, it.asJsonObject["url"].asString) }
                    .toImmutableList(),
                id = pageId
            )
            else -> null
        }
    }

    /** The page of a type, such as "cart-page", whose blocks a screen shows. */
    override suspend fun getPageInfoByType(type: String): PageInfo? {
        val page = StandInBackend.page(type) ?: return null
        // The type is also the page's key; for anything but cart-page, the page is read again
        // through getPageInfoById, which picks the variant from its type field.
        return when (type) {
            "cart-page" -> PageInfo.Cart(Gson().fromJson(page.getAsJsonObject("cartPageSettings"), CartPageSettings::class.java), type)
            else -> getPageInfoById(type)
        }
    }

    /**
     * No titleBar object gives null; a titleBar without an end array gives TitleBarData holding
     * null.
     */
    private fun JsonObject.titleBar(): PageInfo.TitleBar? = getAsJsonObject("titleBar")?.let { titleBar ->
        PageInfo.TitleBar(PageInfo.TitleBarData(titleBar.getAsJsonArray("end")?.map {
            val item = it.asJsonObject
            // valueOf throws IllegalArgumentException when the type string matches no NavItemType
            // name.
            NavItem(NavItem.NavItemType.valueOf(item["type"].asString), item["image"]?.asString, item["destination"]?.asString)
        }))
    }
}
