/*
 * Groups checkout creation failures under one sealed type, so a when over them can be exhaustive.
 * Every subclass shares the tag "CheckoutCreation" and has a fixed message, except
 * GenericException, which takes the caller's message.
 */
package co.belvirex.app.utils.sealeds.exceptions

/** Why a checkout could not be created. */
sealed class CheckoutCreationException(message: String) : Exception(message) {
    val tag: String = "CheckoutCreation"

    class CheckoutThrottleTimedOut : CheckoutCreationException("Checkout queue timed out")
    class CheckoutThrottleQueueFailure : CheckoutCreationException("Checkout queue failed")
    class CheckoutThrottleQueueTokenNotFound : CheckoutCreationException("Checkout queue token not found")
    class NetworkUnreachableException : CheckoutCreationException("Network unreachable")
    class GenericException(message: String) : CheckoutCreationException(message)
}
