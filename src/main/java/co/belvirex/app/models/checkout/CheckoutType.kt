/*
 * Maps each payment type onto its checkout type. The when has no else, so a new PaymentType value
 * won't compile until it is mapped here.
 */
package co.belvirex.app.models.checkout

import co.belvirex.commondomain.enums.payment.PaymentType

enum class CheckoutType {
    web, shop_pay, native;

    companion object {
        fun getFromPaymentType(paymentType: PaymentType): CheckoutType = when (paymentType) {
            PaymentType.WEB_CHECKOUT -> web
            PaymentType.SHOP_PAY -> shop_pay
            PaymentType.NATIVE_CHECKOUT -> native
        }
    }
}
