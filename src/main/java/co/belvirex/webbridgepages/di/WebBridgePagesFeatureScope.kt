/*
 * Dagger scope annotation for this feature, kept in class files by its binary retention.
 */
package co.belvirex.webbridgepages.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.BINARY)
internal annotation class WebBridgePagesFeatureScope
