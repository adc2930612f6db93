package co.belvirex.app.models.app

/** The result of a call that can fail: its data or the exception. */
sealed class ObjectResult<out T> {
    data class Success<T>(val data: T) : ObjectResult<T>()
    data class Failure(val exception: Exception) : ObjectResult<Nothing>()
}
