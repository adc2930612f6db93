package co.belvirex.app.utils.repositories.checkoutrouting

import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.commondomain.enums.payment.PaymentType
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.models.AppConfig

/** How the store routes checking out, from the app config: its options and whether the shopper signs in first. */
object CheckoutRoutingRepository {

    fun getCheckoutOptions(): List<AppConfig.CheckoutOption> = FeatureFlagRepository.featureFlags.checkoutOptions

    fun getPaymentOptions(): List<PaymentType> = getCheckoutOptions().map { it.paymentType }

    fun getShouldSignIn(): Boolean = !UserRepository.isUserLoggedIn() && getCheckoutOptions().any { it.requiresSignIn }
}
