package co.belvirex.utilities.annotations

/** Keeps the name of a class that is looked up by name (shrinkers must not rename it). */
@Retention(AnnotationRetention.BINARY)
annotation class DoNotRename
