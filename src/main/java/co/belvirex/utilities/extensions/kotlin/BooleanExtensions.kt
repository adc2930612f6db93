/*
 * Null-defaulting helpers for Boolean? and a front insert for mutable lists.
 */
package co.belvirex.utilities.extensions.kotlin

fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean?.orTrue(): Boolean = this ?: true

fun <T> MutableList<T>.addAsFirst(element: T) = add(0, element)
