/*
 * Logs errors and warnings by tag; errors may carry a throwable.
 */
package co.belvirex.utilities

interface LogHelperInterface {
    fun logError(tag: String, message: String?, throwable: Throwable? = null)
    fun logWarning(tag: String, message: String?)
}
