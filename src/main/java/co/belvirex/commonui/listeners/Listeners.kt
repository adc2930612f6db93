package co.belvirex.commonui.listeners

import co.belvirex.commondomain.interfaces.CustomBlockActionListener
import co.belvirex.commondomain.interfaces.WebChromeClientListener
import co.belvirex.multiplatform.models.appconfig.NavItemConfig

/** Sets the title of the screen. */
interface TitleListener {
    fun onSetTitle(title: String)
}

/** Puts an item at the end of the title bar. */
interface TitleBarListener {
    fun onSetEndNavItemIcon(navItemConfig: NavItemConfig)
}

/** Who hears what a custom block's page does. */
class CustomBlockListeners(
    val customBlockActionListener: CustomBlockActionListener,
    val webChromeClientListener: WebChromeClientListener,
    val customBlockTitleListener: TitleListener,
)

/** A cache of custom block web views that a screen binds its blocks through. */
interface CustomBlockWebViewCacheInterface {
    fun clear()
}

/** Hears what a view holder's view does once it is on screen and again when it leaves. */
interface AttachedToWindowListener {
    fun attach()
    fun detach()
}
