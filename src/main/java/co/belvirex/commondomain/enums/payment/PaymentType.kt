package co.belvirex.commondomain.enums.payment

/**
 * The three checkout paths; the default checkout option is WEB_CHECKOUT.
 */
enum class PaymentType { WEB_CHECKOUT, SHOP_PAY, NATIVE_CHECKOUT }
