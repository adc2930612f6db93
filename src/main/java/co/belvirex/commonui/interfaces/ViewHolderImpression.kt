package co.belvirex.commonui.interfaces

/** A row that logs when the shopper sees it. */
interface ViewHolderImpression {
    fun onImpression()
}
