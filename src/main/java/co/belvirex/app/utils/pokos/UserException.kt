package co.belvirex.app.utils.pokos

import co.belvirex.app.R
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface

/** A failure the shopper caused and can fix, with the message to show them. */
class UserException(message: String? = null, private val messageResId: Int = R.string.generic_error) : Exception(message) {
    fun errorMessage(resourceRepository: ResourceRepositoryInterface): String = message ?: resourceRepository.getString(messageResId)
}
