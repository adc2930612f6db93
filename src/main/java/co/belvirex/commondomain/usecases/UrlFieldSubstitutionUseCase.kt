package co.belvirex.commondomain.usecases

import co.belvirex.commondomain.interfaces.UserRepositoryInterface
import javax.inject.Inject

/** Fills the customer fields a page URL names, such as {{customer.email}}; unknown or missing ones become empty. */
class UrlFieldSubstitutionUseCase @Inject constructor(private val userRepository: UserRepositoryInterface) {

    operator fun invoke(rawUrl: String): String {
        val customer = userRepository.customer
        val fields = mapOf(
            "customer.id" to customer?.id,
            "customer.email" to customer?.email,
            "customer.first_name" to customer?.firstName,
            "customer.last_name" to customer?.lastName,
        )
        return FIELD.replace(rawUrl) { match -> android.net.Uri.encode(fields[match.groupValues[1].trim()].orEmpty()) }
    }

    private companion object {
        val FIELD = Regex("\\{\\{([^}]+)\\}\\}")
    }
}
