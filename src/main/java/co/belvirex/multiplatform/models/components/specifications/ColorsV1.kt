package co.belvirex.multiplatform.models.components.specifications

/** The first version of the theme's colour specification. */
class ColorsV1 {
    data class ThemeColorsV1(val primary: String, val background: String, val text: String)
}
