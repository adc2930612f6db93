package co.belvirex.commonui.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.RectF
import androidx.core.content.ContextCompat
import co.belvirex.commonui.extensions.themes.ThemeV2Colors

/** A button revealed behind a swiped list row; a tap hands it the row's position. */
class SwipeButton(
    context: Context,
    drawableResource: Int,
    themeOptions: ThemeV2Colors,
    tintIcon: ColorStateList? = null,
    private val onClickListener: (Int) -> Unit,
) {
    private val icon = ContextCompat.getDrawable(context, drawableResource)?.mutate()?.apply {
        setTintList(tintIcon ?: ColorStateList.valueOf(themeOptions.onPrimaryColor))
    }
    private var bounds: RectF? = null

    fun draw(canvas: Canvas, rect: RectF) {
        bounds = rect
        icon?.setBounds(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
        icon?.draw(canvas)
    }

    /** Handles a tap at (x, y) on the row at [position]; true when it hit this button. */
    fun onClick(x: Float, y: Float, position: Int): Boolean {
        if (bounds?.contains(x, y) != true) return false
        onClickListener(position)
        return true
    }

    fun click(position: Int) = onClickListener(position)
}
