/*
 * A plain JUnit test, run without Robolectric, checking that BuildConfigUtil exposes the API and
 * mobile server roots and the set of deep link host names from the build configuration.
 */
package co.belvirex.app.utils.helpers

import org.junit.Assert.assertEquals
import org.junit.Test

class BuildConfigUtilTest {

    @Test
    fun `servers and deep link domains come from the build configuration`() {
        val buildConfig = BuildConfigUtil()

        assertEquals("https://api.belvirex.co/", buildConfig.rootParseServer)
        assertEquals("https://mobile.belvirex.co/", buildConfig.mobileServer)
        assertEquals(setOf("belvirex.co", "www.belvirex.co", "shop.belvirex.co"), buildConfig.deepLinkDomains)
    }
}
