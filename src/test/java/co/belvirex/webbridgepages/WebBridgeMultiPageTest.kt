/*
 * Opens web bridge pages through WebBridgeTestSupport.start with intent extras and checks how a
 * page's titles become tabs. A page with several titles gets a scrollable TabLayout, and each tab
 * hosts its own WebBridgePageFragment and WebView. A page with one title hides the tabs and loads
 * a single WebView. Selecting a tab is logged as an analytics line.
 */
package co.belvirex.webbridgepages

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import co.belvirex.app.R
import co.belvirex.webbridgepages.WebBridgeTestSupport.settle
import co.belvirex.webbridgepages.WebBridgeTestSupport.start
import co.belvirex.webbridgepages.WebBridgeTestSupport.webView
import co.belvirex.webbridgepages.ui.WebBridgePageFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WebBridgeMultiPageTest {

    @Test
    fun `a multi page shows its tabs in the dashboard theme, each a page of its own`() {
        // tabIndex 1 selects the second tab at start.
        val activity = start("id" to "journal", "tabIndex" to 1).get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)

        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(listOf("Stories", "Care guides"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.tabMode)
        assertEquals(Color.parseColor("#FAF7F2"), (tabs.background as ColorDrawable).color)
        assertEquals(1, tabs.selectedTabPosition)
        // Settling lets the pager create its child page fragments before they are looked up.
        settle(activity)
        // The page fragments live in the child fragment manager of the activity's single fragment
        // and are told apart by their pageIndex argument. Each one keeps the page id.
        val page = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments
            .filterIsInstance<WebBridgePageFragment>().single { it.arguments!!.getInt("pageIndex") == 1 }
        assertEquals("journal", page.arguments!!.getString("id"))
        assertTrue(WebBridgeTestSupport.findAll(page.requireView()).any { it is android.webkit.WebView && shadowOf(it).lastLoadedUrl!!.startsWith("https://pages.belvirex.co/journal/care") })

        // Selecting a tab logs its title, its position, the tab count and all the titles.
        tabs.getTabAt(0)!!.select()
        assertTrue(ShadowLog.getLogs().any { it.msg == "multi_page_interacted title=Stories position=0 count=2 titles=[Stories, Care guides]" })
    }

    @Test
    fun `a page of one title hides the tabs`() {
        val activity = start("id" to "faq").get()
        assertEquals(View.GONE, activity.findViewById<TabLayout>(R.id.tabLayout).visibility)
        // The single page's URL carries lang=EN.
        assertEquals("https://pages.belvirex.co/faq?lang=EN", shadowOf(activity.webView()).lastLoadedUrl)
    }
}
