/*
 * Launches whatever activity the manifest marks as launcher under Robolectric and lets it settle.
 * It then checks that the app's application, MainActivity and an action bar came up, and prints
 * the visible view tree depth first. The start.url and start.id system properties, when set,
 * become the launch intent's url and id extras.
 */
package co.belvirex.app

import android.app.Activity
import android.os.Looper
import android.view.View.MeasureSpec.EXACTLY
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as its launcher would and prints what the screen shows (the README's start command). */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun `the launcher activity starts in the manifest's application`() {
        val application = RuntimeEnvironment.getApplication()
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        System.getProperty("start.url")?.let { launch.putExtra("url", it) }
        System.getProperty("start.id")?.let { launch.putExtra("id", it) }
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>

        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // Each round drains the main looper, then measures and lays out the decor view at its
        // current size; OR-ing a size with EXACTLY makes an exact measure spec.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            activity.window.decorView.run { measure(width or EXACTLY, height or EXACTLY); layout(left, top, right, bottom) }
        }

        assertSame(application, BelvirexBaseApplication.getInstance())
        assertEquals(MainActivity::class.java, activity.javaClass)
        assertNotNull((activity as AppCompatActivity).supportActionBar)
        println("Screen of ${activity.javaClass.simpleName}:")
        print(activity.window.decorView, "")
    }

    private fun print(view: View, indent: String) {
        // Returning here skips a hidden or gone view's whole subtree.
        if (view.visibility != View.VISIBLE) return
        val text = when (view) {
            is TextView -> " \"${view.text}\""
            is android.webkit.WebView -> " ${shadowOf(view).lastLoadedUrl}"
            else -> ""
        }
        // Only ids whose top 8 bits are 0x7f are named; View.NO_ID (-1) shifts to 0xff and is
        // skipped, and a failed lookup gives no name.
        val id = if (view.id ushr 24 == 0x7f) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
