/*
 * Reads the theme JSON from StandInBackend once, when the repository is built, and maps its
 * colors, dashboard and loyalty icon sections with Gson. An existing instance does not see later
 * theme changes.
 */
package co.belvirex.app.utils.repositories.themes

import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import co.belvirex.commonui.themes.DashboardTheme
import co.belvirex.multiplatform.models.components.specifications.ColorsV1
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface
import co.belvirex.standin.StandInBackend
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The store theme from the Belvirex backend. */
class ThemesRepository : ThemesRepositoryInterface {
    private val theme = StandInBackend.theme()

    val themeV2Colors: ThemeV2Colors = Gson().fromJson(theme.getAsJsonObject("colors"), ThemeV2Colors::class.java)

    /**
     * A StateFlow that keeps its first value; nothing here emits again.
     */
    override val dashboardThemeFlow: StateFlow<DashboardTheme?> =
        MutableStateFlow(Gson().fromJson(theme.getAsJsonObject("dashboard"), DashboardTheme::class.java))

    /**
     * Null when the theme has no loyaltyIcon section.
     */
    override val loyaltyIcon: ThemesRepositoryInterface.LoyaltyIcon? =
        theme.getAsJsonObject("loyaltyIcon")?.let { Gson().fromJson(it, ThemesRepositoryInterface.LoyaltyIcon::class.java) }

    override fun getThemeColorsV1(): ColorsV1.ThemeColorsV1 =
        ColorsV1.ThemeColorsV1(themeV2Colors.primary, theme.getAsJsonObject("dashboard")["screenBackground"].asString, themeV2Colors.primary)

    /**
     * Off unless the dashboard section sets scrollableTabs.
     */
    override val isScrollableTabsMode: Boolean = theme.getAsJsonObject("dashboard")["scrollableTabs"]?.asBoolean ?: false
}
