package co.belvirex.app.utils.repositories.checkoutrouting

import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.commondomain.enums.payment.PaymentType
import co.belvirex.standin.StandInBackend

/** A way to check out that the store offers. */
data class CheckoutOption(val paymentType: PaymentType, val requiresSignIn: Boolean)

/** How the store routes checking out: its options and whether the shopper signs in first. */
object CheckoutRoutingRepository {

    fun getCheckoutOptions(): List<CheckoutOption> = StandInBackend.checkoutOptions().map {
        CheckoutOption(PaymentType.valueOf(it.asJsonObject["paymentType"].asString), it.asJsonObject["requiresSignIn"]?.asBoolean ?: false)
    }

    fun getPaymentOptions(): List<PaymentType> = getCheckoutOptions().map { it.paymentType }

    fun getShouldSignIn(): Boolean = !UserRepository.isUserLoggedIn() && getCheckoutOptions().any { it.requiresSignIn }
}
