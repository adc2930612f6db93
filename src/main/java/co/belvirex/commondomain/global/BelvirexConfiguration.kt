package co.belvirex.commondomain.global

import co.belvirex.commondomain.models.AppConfig

interface BelvirexConfigurationInterface {
    val themeOptions: AppConfig.ThemeOptions?
}

object BelvirexConfiguration : BelvirexConfigurationInterface {
    override var themeOptions: AppConfig.ThemeOptions? = null
}
