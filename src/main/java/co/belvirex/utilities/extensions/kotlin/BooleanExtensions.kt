package co.belvirex.utilities.extensions.kotlin

fun Boolean?.orFalse(): Boolean = this ?: false
