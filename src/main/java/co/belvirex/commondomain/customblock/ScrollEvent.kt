package co.belvirex.commondomain.customblock

/** A custom block asks the screen to scroll to its top or bottom. */
sealed class ScrollEvent {
    abstract val blockPosition: Int

    data class ScrollToTop(override val blockPosition: Int) : ScrollEvent()
    data class ScrollToBottom(override val blockPosition: Int) : ScrollEvent()
}
