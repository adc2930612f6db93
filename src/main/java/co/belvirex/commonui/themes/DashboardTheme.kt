/*
 * Holds dashboard colours as hex strings and turns each into a colour int on request, parsing it
 * again on every call.
 */
package co.belvirex.commonui.themes

import android.content.Context
import android.graphics.Color

/** Colours of the dashboard screens, as hex strings from the theme. */
data class DashboardTheme(
    val screenBackground: String,
    val tabBarSelectedIndicator: String,
    val tabBarNormalText: String,
    val tabBarSelectedText: String,
) {
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read; the context is
     * not used.
     */
    fun screenBackgroundColor(context: Context): Int = Color.parseColor(screenBackground)
    fun tabBarSelectedIndicatorColor(context: Context): Int = Color.parseColor(tabBarSelectedIndicator)
    fun tabBarNormalTextColor(context: Context): Int = Color.parseColor(tabBarNormalText)
    fun tabBarSelectedTextColor(context: Context): Int = Color.parseColor(tabBarSelectedText)
}
