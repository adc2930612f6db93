package co.belvirex.app.cart.utils.usecases

import co.belvirex.standin.StandInBackend

/** Whether the cart offers discount codes and gift cards, as the store's settings say. */
class ShowDiscountAndGiftCardsUseCase {
    fun areDiscountsEnabled(): Boolean = StandInBackend.store()["discountsEnabled"]?.asBoolean ?: false

    fun areGiftCardsEnabled(): Boolean = StandInBackend.store()["giftCardsEnabled"]?.asBoolean ?: false
}
