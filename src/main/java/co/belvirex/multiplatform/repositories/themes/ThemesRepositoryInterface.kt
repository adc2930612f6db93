package co.belvirex.multiplatform.repositories.themes

import co.belvirex.commonui.themes.DashboardTheme
import kotlinx.coroutines.flow.StateFlow

interface ThemesRepositoryInterface {
    val dashboardThemeFlow: StateFlow<DashboardTheme?>
    val isScrollableTabsMode: Boolean
}
