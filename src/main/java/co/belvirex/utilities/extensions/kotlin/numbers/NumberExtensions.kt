/*
 * Turns a null Int into 0 so callers can do arithmetic directly.
 */
package co.belvirex.utilities.extensions.kotlin.numbers

fun Int?.orZero(): Int = this ?: 0
