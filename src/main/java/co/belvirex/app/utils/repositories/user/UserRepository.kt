package co.belvirex.app.utils.repositories.user

import co.belvirex.commondomain.commerce.BelvirexCustomer
import co.belvirex.commondomain.interfaces.UserRepositoryInterface

/** The signed-in customer, set by the sign-in screens. */
object UserRepository : UserRepositoryInterface {
    override var customer: BelvirexCustomer? = null

    override fun isUserLoggedIn(): Boolean = customer != null
}
