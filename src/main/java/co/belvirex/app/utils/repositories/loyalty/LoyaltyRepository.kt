package co.belvirex.app.utils.repositories.loyalty

import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.standin.StandInBackend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

interface LoyaltyRepositoryInterface {
    val canRedeemRewards: Flow<Boolean?>
    val pointsBalance: Flow<Int>
    val hasRewardToApply: Flow<Boolean>
}

/** The signed-in shopper's loyalty points from the loyalty service. */
class LoyaltyRepository : LoyaltyRepositoryInterface {
    override val canRedeemRewards = MutableStateFlow<Boolean?>(null)
    override val pointsBalance = MutableStateFlow(0)
    override val hasRewardToApply = MutableStateFlow(false)

    /** Fetches the balance of the signed-in shopper; a reward can be redeemed once the balance reaches its cost. */
    fun refresh() {
        val customerId = UserRepository.customer?.id
        val points = customerId?.let { StandInBackend.loyaltyPoints(it) } ?: 0
        pointsBalance.value = points
        val canRedeem = customerId != null && points >= StandInBackend.loyaltyRewardCost()
        canRedeemRewards.value = canRedeem
        hasRewardToApply.value = canRedeem
    }
}

/** The loyalty feature as the app holds it. */
class LoyaltyFeature {
    val loyaltyRepository: LoyaltyRepository = LoyaltyRepository()
}
