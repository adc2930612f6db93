/*
 * Checks that AppsFlyerDeepLinkHelper starts the SDK when the application is created, subscribes a
 * deep link listener, and keeps one resolved deep link until it is consumed. The listener is
 * captured from a mocked AppsFlyerLib and then called directly with hand-made DeepLinkResult
 * values.
 */
package co.belvirex.app.utils.helpers

import org.robolectric.RuntimeEnvironment
import co.belvirex.app.models.ResolvedDeepLink
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentCaptor
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockStatic
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppsFlyerDeepLinkHelperTest {

    /**
     * AppsFlyerLib.getInstance is stubbed only inside the use block, which closes the static mock
     * afterwards, so the helper must fetch the instance during onApplicationCreate. After checking
     * that start got the application, this returns the listener passed to subscribeForDeepLink.
     */
    private fun subscribedListener(): DeepLinkListener {
        val appsFlyer = mock(AppsFlyerLib::class.java)
        mockStatic(AppsFlyerLib::class.java).use { static ->
            static.`when`<AppsFlyerLib> { AppsFlyerLib.getInstance() }.thenReturn(appsFlyer)
            AppsFlyerDeepLinkHelper.onApplicationCreate(RuntimeEnvironment.getApplication(), "devKey")
        }
        verify(appsFlyer).start(RuntimeEnvironment.getApplication())
        return ArgumentCaptor.forClass(DeepLinkListener::class.java)
            .also { verify(appsFlyer).subscribeForDeepLink(it.capture()) }.value
    }

    @Test
    fun `a found deep link is resolved and consumed once`() {
        // deep_link_value holds a product URL. Its path gives the handle "silk-scarf" and its
        // variant query parameter gives "42".
        val deepLink = DeepLink.values(JSONObject(mapOf("deep_link_value" to "https://shop.belvirex.co/products/silk-scarf?variant=42")))

        subscribedListener().onDeepLinking(DeepLinkResult(deepLink, null))

        assertTrue(AppsFlyerDeepLinkHelper.hasResolvedDeepLink())
        assertEquals(ResolvedDeepLink.Product("silk-scarf", "42"), AppsFlyerDeepLinkHelper.consumeResolvedDeepLink())
        // Consuming clears the stored link, so a second consume returns null.
        assertFalse(AppsFlyerDeepLinkHelper.hasResolvedDeepLink())
        assertNull(AppsFlyerDeepLinkHelper.consumeResolvedDeepLink())
    }

    @Test
    fun `a deep link that was not found is logged and resolves nothing, nor does one found without a value`() {
        // Each call subscribes a fresh listener. A timeout must be logged with its status and
        // error name, and a link without deep_link_value must resolve nothing.
        subscribedListener().onDeepLinking(DeepLinkResult(null, DeepLinkResult.Error.TIMEOUT))
        subscribedListener().onDeepLinking(DeepLinkResult(DeepLink.values(JSONObject(mapOf("campaign" to "winter"))), null))

        assertFalse(AppsFlyerDeepLinkHelper.hasResolvedDeepLink())
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Status: ERROR") && it.msg.contains("TIMEOUT") })
    }
}
