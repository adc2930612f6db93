package co.belvirex.commonandroid.helpers

import android.content.Context

/**
 * Divides by display density: 300 pixels at density 3.0 gives 100 dp.
 */
object DimensionHelper {
    fun convertPixelToDp(pixels: Float, context: Context): Float = pixels / context.resources.displayMetrics.density
}
