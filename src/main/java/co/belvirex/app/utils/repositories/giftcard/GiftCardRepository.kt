package co.belvirex.app.utils.repositories.giftcard

import co.belvirex.standin.StandInBackend

/** The store's gift card settings. */
class GiftCardRepository {
    val isPinRequired: Boolean get() = StandInBackend.store()["giftCardPinRequired"]?.asBoolean ?: false
}
