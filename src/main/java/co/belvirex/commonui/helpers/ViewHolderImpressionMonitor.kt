package co.belvirex.commonui.helpers

import co.belvirex.commonui.interfaces.ViewHolderImpression

/** Tells each row once per showing that it is on screen. */
class ViewHolderImpressionMonitor {
    private val shown = mutableSetOf<ViewHolderImpression>()

    fun onViewAttachedToWindow(holder: ViewHolderImpression) {
        if (shown.add(holder)) holder.onImpression()
    }

    fun onViewDetachedFromWindow(holder: ViewHolderImpression) {
        shown.remove(holder)
    }
}
