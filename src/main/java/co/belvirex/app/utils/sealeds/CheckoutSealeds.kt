package co.belvirex.app.utils.sealeds

import co.belvirex.commondomain.enums.payment.PaymentType

sealed class CheckoutLoadingState {
    object Loading : CheckoutLoadingState()
    object Loaded : CheckoutLoadingState()
}

/** Where checking out goes: the checkout's web URL, opened the way the payment type needs. */
data class CheckoutNavigation(val paymentType: PaymentType, val checkoutUrl: String)
