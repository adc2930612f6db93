package co.belvirex.app.utils.pokos

import co.belvirex.app.R
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface

/** A failure the shopper caused and can fix: its text, or the string resource that says it. */
class UserException(messageText: String? = null, message: Int? = null) : Exception(messageText) {
    private val messageResId: Int? = message

    fun errorMessage(resourceRepository: ResourceRepositoryInterface, defaultMessageResId: Int = R.string.generic_error): String =
        messageResId?.let { resourceRepository.getString(it) } ?: super.message ?: resourceRepository.getString(defaultMessageResId)
}
