/*
 * Runs the block only when every argument is non-null, passing them smart-cast; otherwise it
 * returns null without calling the block.
 */
package co.belvirex.utilities.extensions.kotlin.generics

inline fun <A : Any, B : Any, C : Any, R> safeLet(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? =
    if (a != null && b != null && c != null) block(a, b, c) else null

inline fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null
