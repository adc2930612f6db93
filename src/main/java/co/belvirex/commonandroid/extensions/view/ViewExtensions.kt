package co.belvirex.commonandroid.extensions.view

import android.view.View

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visible() = setVisible(true)

/** Sizes the view to the share of the screen height a custom block asks for. */
fun View.setMultiplier(multiplier: Float) {
    layoutParams = layoutParams.apply { height = (resources.displayMetrics.heightPixels * multiplier).toInt() }
}
