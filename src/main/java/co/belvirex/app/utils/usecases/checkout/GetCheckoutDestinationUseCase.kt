package co.belvirex.app.utils.usecases.checkout

import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.commondomain.enums.payment.PaymentType

/** Where checking out with a payment type goes: the checkout's web URL, Shop Pay's with its payment flag. */
class GetCheckoutDestinationUseCase(private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository) {
    suspend operator fun invoke(paymentType: PaymentType): CheckoutNavigation {
        val url = (checkoutRepository.getCheckout() ?: checkoutRepository.updateCheckout()).webUrl
        return CheckoutNavigation(paymentType, if (paymentType == PaymentType.SHOP_PAY) "$url?payment=shop_pay" else url)
    }
}
