package co.belvirex.commonui.pokos

/** An error message to show the shopper. */
data class BelvirexError(val message: String)
