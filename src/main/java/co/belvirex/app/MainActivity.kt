/*
 * Shows one web bridge page fragment under a toolbar and relays the page's title and end
 * navigation item to the action bar. On first creation the intent picks the fragment: a "url"
 * extra wins over an "id" extra, and with neither no fragment is added. The page reports its end
 * item through onSetEndNavItemIcon, which stores it and rebuilds the options menu. A tap on that
 * menu item then opens the cart or views the item's destination, depending on the item's kind.
 */
package co.belvirex.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import co.belvirex.app.utils.navigation.CartNavigator
import co.belvirex.commonui.listeners.TitleBarListener
import co.belvirex.commonui.listeners.TitleListener
import co.belvirex.multiplatform.models.appconfig.NavItemConfig
import co.belvirex.webbridgepages.ui.WebBridgeMultiPageFragment
import com.belvirex.tracker.events.CartViewSource

/** Hosts a web bridge page: the intent's "url", or the page of its "id". */
class MainActivity : AppCompatActivity(), TitleListener, TitleBarListener {

    /**
     * Null until the page reports an end item; both the menu and the tap handler read it.
     */
    private var endNavItem: NavItemConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and replacing it would discard that state.
        if (savedInstanceState == null) {
            val url = intent.getStringExtra("url")
            val pageId = intent.getStringExtra("id")
            // Example: extras with both url and id take the first branch. Extras with only id give
            // a multi-page fragment that receives every extra as its arguments.
            val page = when {
                url != null -> BelvirexBaseApplication.getInstance().getWebBridgePagesFeature().createWebBridgePageFragment(url, intent.extras)
                pageId != null -> WebBridgeMultiPageFragment().apply { arguments = intent.extras }
                else -> null
            }
            page?.let { supportFragmentManager.beginTransaction().replace(R.id.container, it).commit() }
        }
    }

    override fun onSetTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onSetEndNavItemIcon(navItemConfig: NavItemConfig) {
        endNavItem = navItemConfig
        // Forces onCreateOptionsMenu to run again so the new item appears.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds at most one item, always titled with the cart string whatever the item's kind. With
        // no end item stored, nothing is added here.
        endNavItem?.let { menu.add(Menu.NONE, R.id.end_nav_item, Menu.NONE, R.string.cart).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.end_nav_item) return super.onOptionsItemSelected(item)
        // A NavItemIcon without a destination does nothing. Every tap on this item returns true,
        // so it never reaches the superclass.
        when (val navItem = endNavItem) {
            is NavItemConfig.NavItemCart -> CartNavigator.openCartFromSource(this, CartViewSource.automatic)
            is NavItemConfig.NavItemIcon -> navItem.destination?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            null -> Unit
        }
        return true
    }
}
