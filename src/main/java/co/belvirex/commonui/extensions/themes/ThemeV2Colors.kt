/*
 * Holds theme colours as hex strings and turns each into a colour int on request, also tinting
 * progress bars with the primary colour.
 */
package co.belvirex.commonui.extensions.themes

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ProgressBar

/** The store theme's colours, parsed from its hex strings. */
data class ThemeV2Colors(
    val primary: String = "#111111",
    val onPrimary: String = "#FFFFFF",
    val success: String = "#2E7D32",
    val warning: String = "#ED6C02",
    val error: String = "#C62828",
    val favorites: String = "#D81B60",
    val iconsPrimary: String = "#111111",
) {
    /**
     * Each getter parses its string again on every read; a string Color.parseColor cannot read
     * makes it throw IllegalArgumentException at that moment, not when the object is built. For
     * example, "#FFFFFF" parses to opaque white.
     */
    val primaryColor: Int get() = Color.parseColor(primary)
    val onPrimaryColor: Int get() = Color.parseColor(onPrimary)
    val successColor: Int get() = Color.parseColor(success)
    val warningColor: Int get() = Color.parseColor(warning)
    val errorColor: Int get() = Color.parseColor(error)

    /**
     * The context argument is not used in the parse.
     */
    fun favoritesColor(context: Context): Int = Color.parseColor(favorites)
    fun iconsPrimaryColor(context: Context): Int = Color.parseColor(iconsPrimary)
}

fun ProgressBar.applyIndeterminateTheme(themeV2Colors: ThemeV2Colors) {
    // Indeterminate mode is set before the tint, so the spinning drawable is the one tinted
    // primary.
    isIndeterminate = true
    indeterminateTintList = ColorStateList.valueOf(themeV2Colors.primaryColor)
}
