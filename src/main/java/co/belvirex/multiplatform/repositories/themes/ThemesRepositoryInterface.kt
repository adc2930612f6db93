package co.belvirex.multiplatform.repositories.themes

import co.belvirex.commonui.themes.DashboardTheme
import co.belvirex.multiplatform.models.components.specifications.ColorsV1
import kotlinx.coroutines.flow.StateFlow

interface ThemesRepositoryInterface {
    val dashboardThemeFlow: StateFlow<DashboardTheme?>
    val isScrollableTabsMode: Boolean
    val loyaltyIcon: LoyaltyIcon?
    fun getThemeColorsV1(): ColorsV1.ThemeColorsV1

    /** The loyalty icon of the theme; its banner may hide it on the cart when it has a source. */
    data class LoyaltyIcon(val data: Banner?) {
        data class Banner(val hideOnCart: Boolean?, val source: String?)
    }
}
