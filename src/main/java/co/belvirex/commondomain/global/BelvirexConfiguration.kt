/*
 * A process-wide holder for the theme options, which stay null until something assigns them.
 */
package co.belvirex.commondomain.global

import co.belvirex.commondomain.themeoptions.ThemeOptions

interface BelvirexConfigurationInterface {
    val themeOptions: ThemeOptions?
}

object BelvirexConfiguration : BelvirexConfigurationInterface {
    /**
     * Declared var here while the interface exposes only a getter, so only code that uses the
     * object directly can change it.
     */
    override var themeOptions: ThemeOptions? = null
}
