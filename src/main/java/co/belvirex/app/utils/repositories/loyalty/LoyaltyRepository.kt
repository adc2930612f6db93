package co.belvirex.app.utils.repositories.loyalty

import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.standin.StandInBackend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface LoyaltyRepositoryInterface {
    val canRedeemRewards: Flow<Boolean?>
    val pointsBalance: Flow<Int>
    val hasRewardToApply: Flow<Boolean>
}

/** The signed-in shopper's loyalty points, fetched from the loyalty service when read. */
class LoyaltyRepository : LoyaltyRepositoryInterface {
    override val pointsBalance: Flow<Int> = flow { emit(points()) }

    /** A signed-in shopper can redeem rewards; signed out there is nothing to redeem. */
    override val canRedeemRewards: Flow<Boolean?> = flow { emit(UserRepository.isUserLoggedIn()) }

    /** A reward can be applied once the balance reaches its cost. */
    override val hasRewardToApply: Flow<Boolean> = flow { emit(UserRepository.isUserLoggedIn() && points() >= StandInBackend.loyaltyRewardCost()) }

    private fun points(): Int = UserRepository.customer?.let { StandInBackend.loyaltyPoints(it.id) } ?: 0
}

/** The loyalty feature as the app holds it. */
class LoyaltyFeature {
    val loyaltyRepository: LoyaltyRepository = LoyaltyRepository()
}
