/*
 * Writes errors and warnings to the Android log and derives log tags from class names.
 */
package co.belvirex.commondomain.utils

import android.util.Log
import co.belvirex.utilities.LogHelperInterface

object LogHelper : LogHelperInterface {

    val Any.TAG: String
        /**
         * The JVM name keeps this getter apart from getTAG(Any) below, since both would otherwise
         * compile to the same signature.
         */
        @JvmName("tagOf") get() = getTAG(this)

    /**
     * Anonymous classes have an empty simple name, so the full class name is used instead; the tag
     * is cut to 23 characters, the log tag limit of older Android versions.
     */
    fun getTAG(any: Any): String = any.javaClass.simpleName.ifEmpty { any.javaClass.name }.take(23)

    override fun logError(tag: String, message: String?, throwable: Throwable?) {
        // A null message is logged as an empty string.
        Log.e(tag, message.orEmpty(), throwable)
    }

    override fun logWarning(tag: String, message: String?) {
        Log.w(tag, message.orEmpty())
    }
}
