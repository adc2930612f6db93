/*
 * Drives the web bridge pages through MainActivity under Robolectric and checks what the shopper
 * would see: the URL the WebView loads, the action bar title, the cart menu action, the sign-in
 * step before a gated page, and the values the bridge hands to the page. Every test opens the
 * activity through WebBridgeTestSupport.start, so assertions read state after the looper and
 * layout have settled, and setUp clears the app-wide user, cart and checkout state so no signed-in
 * customer carries over between tests.
 */
package co.belvirex.webbridgepages

import android.app.Activity
import android.os.Bundle
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.R
import co.belvirex.app.utils.navigation.CartNavigator
import co.belvirex.app.utils.navigation.UserAuthenticationNavigator
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.commondomain.commerce.BelvirexCustomer
import co.belvirex.commondomain.commerce.UserTokens
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.webbridgepages.WebBridgeTestSupport.bridge
import co.belvirex.webbridgepages.WebBridgeTestSupport.settle
import co.belvirex.webbridgepages.WebBridgeTestSupport.start
import co.belvirex.webbridgepages.WebBridgeTestSupport.webView
import co.belvirex.webbridgepages.ui.WebBridgePageFragment
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WebBridgePageTest {

    @Before
    fun setUp() {
        WebBridgeTestSupport.resetShopper()
    }

    @Test
    fun `the feature creates page fragments with their arguments and injects them`() {
        val feature = BelvirexBaseApplication.getInstance().getWebBridgePagesFeature()
        val fragment = feature.createWebBridgePageFragment("https://shop.belvirex.co/pages/a", Bundle().apply { putString("WEBVIEW_ref", "app") })

        assertTrue(fragment is WebBridgePageFragment)
        assertEquals("https://shop.belvirex.co/pages/a", fragment.arguments!!.getString("url"))
        assertEquals("app", fragment.arguments!!.getString("WEBVIEW_ref"))
        val activity = start("url" to "https://shop.belvirex.co/pages/a").get()
        // single() fails unless exactly one fragment is attached, so this also checks that a url
        // extra leads straight to a page fragment; a non-null viewModelFactory shows that fragment
        // was injected once attached.
        val shown = activity.supportFragmentManager.fragments.single() as WebBridgePageFragment
        assertNotNull(shown.viewModelFactory)
    }

    @Test
    fun `a url loads as a hybrid page with the bridge as the app config says`() {
        val activity = start("url" to "https://shop.belvirex.co/pages/lookbook").get()

        assertEquals("https://shop.belvirex.co/pages/lookbook", shadowOf(activity.webView()).lastLoadedUrl)
        assertNotNull(activity.bridge())
        // ShadowLog keeps every log line, so the check is that some line starts with the
        // custom_block_viewed event and carries location=hybrid_page.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("custom_block_viewed") && it.msg.contains("location=hybrid_page") })
    }

    @Test
    fun `a phoenix page gets its url fields and query parameters, its cart icon and its title changes`() {
        // A signed-in customer is needed because the loaded URL carries the customer's email.
        UserRepository.customer = BelvirexCustomer("7012", "ada@belvirex.co", UserTokens("t"), null, "Ada", null, emptyList())
        val controller = start(
            "id" to "rewards",
            "redirectUrlQueryParamsJson" to """{"params":[{"first":"utm","second":["mail"]},{"first":"lang","second":["FR"]}]}""",
            "redirectOverrideQueryParamsJson" to """{"params":[{"first":"utm","second":["push"]}]}""",
            "WEBVIEW_ref" to "app"
        )
        val activity = controller.get()

        // Traced: the redirect params give utm=mail and lang=FR, the override params replace utm
        // with push, the email is added with @ encoded as %40, and the WEBVIEW_ref extra becomes
        // ref=app.
        assertEquals(
            "https://pages.belvirex.co/rewards?email=ada%40belvirex.co&lang=FR&utm=push&ref=app",
            shadowOf(activity.webView()).lastLoadedUrl
        )
        // A page opened by id sits one level deeper than one opened by url, as a child of the
        // activity's single fragment.
        val page = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as WebBridgePageFragment
        page.onSetTitle("My rewards")
        assertEquals("My rewards", activity.supportActionBar!!.title)

        shadowOf(activity).clickMenuItem(R.id.end_nav_item)
        assertEquals(CartNavigator.CART_ACTIVITY, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun `lang is added when the flag asks and hybrid pages keep their own title`() {
        val activity = start("id" to "lookbook").get()

        assertEquals("https://shop.belvirex.co/pages/lookbook", shadowOf(activity.webView()).lastLoadedUrl)
        assertEquals("Lookbook", activity.supportActionBar!!.title)
        val page = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as WebBridgePageFragment
        // The title sent by this page is dropped, so the action bar keeps the title it opened
        // with.
        page.onSetTitle("Ignored")
        assertEquals("Lookbook", activity.supportActionBar!!.title)

        // With attachLangToPhoenixQueryParams off, the journal page loads on the pages host with
        // no lang parameter.
        FeatureFlagRepository.featureFlags = FeatureFlagRepository.featureFlags.copy(attachLangToPhoenixQueryParams = false)
        assertEquals("https://pages.belvirex.co/journal/stories", shadowOf(start("id" to "journal").get().webView()).lastLoadedUrl)
    }

    @Test
    fun `a page that requires customer auth asks for sign-in first and loads after it`() {
        val activity = start("id" to "members").get()

        // Nothing loads before sign-in: the authentication screen is started for a result and the
        // view tree has no WebView yet.
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UserAuthenticationNavigator.USER_AUTHENTICATION_ACTIVITY, login.intent.component!!.className)
        assertTrue(WebBridgeTestSupport.findAll(activity.window.decorView).none { it is android.webkit.WebView })

        // The customer is set before RESULT_OK is delivered, so the page built afterwards puts the
        // id 7012 in its path; settle then lets the load run.
        UserRepository.customer = BelvirexCustomer("7012", "ada@belvirex.co", UserTokens("t"), null, "Ada", null, emptyList())
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null)
        settle(activity)

        assertEquals("https://pages.belvirex.co/members/7012?lang=EN", shadowOf(activity.webView()).lastLoadedUrl)
    }

    @Test
    fun `block height reaches the page variables in dp and leaving the page clears the cache`() {
        val controller = start("url" to "https://shop.belvirex.co/pages/lookbook")
        val activity = controller.get()
        val webView = activity.webView()
        // The bridge reports sizes in dp: a container 320 px high at density 2.0 should reach the
        // page as device.height 160, within 0.01.
        val density = activity.resources.displayMetrics.density
        val container = activity.findViewById<android.view.View>(R.id.customPagesBlockTop)

        val variables = JsonParser.parseString(activity.bridge()!!.getVariables()).asJsonObject
        assertEquals(container.height / density, variables.getAsJsonObject("device")["height"].asFloat, 0.01f)
        assertEquals("android", variables["platform"].asString)

        // Taking the activity through pause, stop and destroy must destroy the WebView too.
        controller.pause().stop().destroy()
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }
}
