/*
 * Shows action buttons behind list rows that swipe to the left. ItemTouchHelper callbacks drive
 * it: onSwiped records the row, onChildDraw paints the row's buttons and limits how far the row
 * slides, and a touch listener on the RecyclerView passes taps to the buttons of the swiped row.
 * Buttons are built once for each adapter position and cached in a map. reset must be called when
 * the rows change, since cached buttons and the swiped position are keyed by position.
 */
package co.belvirex.commonui.helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.commonui.customviews.SwipeButton

/**
 * Swiping a row to the left reveals the buttons [instantiateSwipeButton] gives it, each [buttonWidth]
 * pixels wide; a tap on one runs it for the row.
 */
@SuppressLint("ClickableViewAccessibility")
abstract class SwipeHelper(
    activity: Activity,
    private val recyclerView: RecyclerView,
    private val buttonWidth: Float,
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Buttons cached by adapter position; entries are filled by buttonsOf and emptied only by
     * reset.
     */
    private val buttons = mutableMapOf<Int, List<SwipeButton>>()
    /**
     * NO_POSITION means no row is swiped, and taps are then ignored.
     */
    private var swipedPosition = RecyclerView.NO_POSITION

    init {
        // This replaces any touch listener the RecyclerView already had. It returns false, so the
        // RecyclerView and ItemTouchHelper still get every event.
        recyclerView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && swipedPosition != RecyclerView.NO_POSITION) {
                // any stops at the first button whose bounds hold the tap, so one tap runs at most
                // one button.
                buttons[swipedPosition]?.any { it.onClick(event.x, event.y, swipedPosition) }
            }
            false
        }
        // Attaching registers this object as the callback that receives swipe and draw events.
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    /**
     * Subclasses fill buffer with the row's buttons; the first one is drawn at the right edge.
     */
    abstract fun instantiateSwipeButton(viewHolder: RecyclerView.ViewHolder, buffer: MutableList<SwipeButton>)

    /** The buttons revealed behind the row of [viewHolder]. */
    fun buttonsOf(viewHolder: RecyclerView.ViewHolder): List<SwipeButton> =
        buttons.getOrPut(viewHolder.bindingAdapterPosition) { mutableListOf<SwipeButton>().also { instantiateSwipeButton(viewHolder, it) } }

    /**
     * Returning false turns dragging off.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Recorded so that later taps go to this row's buttons.
        swipedPosition = viewHolder.bindingAdapterPosition
        // Makes sure the row's buttons exist before a tap can reach them.
        buttonsOf(viewHolder)
    }

    /**
     * The share of the row's width a swipe must reach, half the width of its buttons: with 2
     * buttons of 200 px on a 1000 px row it is 0.5 × 2 × 200 / 1000 = 0.2. A width of 0 before
     * layout is raised to 1 to avoid dividing by zero.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 0.5f * buttonsOf(viewHolder).size * buttonWidth / viewHolder.itemView.width.coerceAtLeast(1)

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val itemView = viewHolder.itemView
        val rowButtons = buttonsOf(viewHolder)
        // dX is negative for a swipe to the left; it is held at no less than minus the buttons'
        // total width, so with 2 buttons of 200 px the row never slides past −400.
        val translationX = dX.coerceAtLeast(-rowButtons.size * buttonWidth)
        rowButtons.forEachIndexed { index, button ->
            val right = itemView.right - index * buttonWidth
            // Drawing a button also records its bounds, which onClick later tests against.
            button.draw(canvas, RectF(right - buttonWidth, itemView.top.toFloat(), right, itemView.bottom.toFloat()))
        }
        // The row is drawn after the buttons, with the clamped offset, so only the buttons it has
        // slid past show.
        super.onChildDraw(canvas, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    /** Forgets the revealed buttons, as the rows they belong to changed. */
    fun reset() {
        // Cached buttons belong to old positions and must be dropped once rows change.
        buttons.clear()
        swipedPosition = RecyclerView.NO_POSITION
        // Rebinding every row redraws them with nothing swiped.
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
