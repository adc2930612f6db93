package co.belvirex.commonui.listeners

import co.belvirex.commondomain.interfaces.CustomBlockActionListener
import co.belvirex.commonui.helpers.WebChromeClientHelper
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
    val webChromeClientListener: WebChromeClientHelper,
    val customBlockTitleListener: TitleListener,
)
