/*
 * Supplies a tab screen with the tab titles of a web bridge page, the dashboard theme flow and the
 * tab scroll mode. loadPage fetches the page in viewModelScope and sets one title per tab on
 * multiPageTitlesLiveData.
 */
package co.belvirex.webbridgepages.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import co.belvirex.app.modules.base.BaseViewModel
import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface
import co.belvirex.commonui.themes.DashboardTheme
import co.belvirex.multiplatform.models.pages.PageInfo
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The tabs of a page: their titles, the tab mode and the dashboard colours. */
class WebBridgeMultiPageViewModel @Inject constructor(
    private val pageRepository: PagesRepositoryInterface,
    belvirexConfiguration: BelvirexConfigurationInterface,
    private val themesRepository: ThemesRepositoryInterface,
    featureFlagRepository: FeatureFlagRepositoryInterface,
) : BaseViewModel() {

    val multiPageTitlesLiveData = MutableLiveData<List<String>>()

    val dashboardThemeFlow: StateFlow<DashboardTheme?> = themesRepository.dashboardThemeFlow

    /**
     * Wraps the repository's current value in a new LiveData on each call, so observers of one
     * returned LiveData never see later changes to the mode.
     */
    fun isScrollableModeLiveEvent(): LiveData<Boolean> = MutableLiveData(themesRepository.isScrollableTabsMode)

    /**
     * A Phoenix page gives one empty title, and a Hybrid page with no title gives an empty one.
     * Any other kind returns without setting a value, so observers keep the earlier titles.
     */
    fun loadPage(pageId: String) {
        viewModelScope.launch {
            // A page that is not a multi page shows as its only tab
            multiPageTitlesLiveData.value = when (val page = pageRepository.getPageInfoById(pageId)) {
                is PageInfo.WebBridge.PhoenixMultiPage -> page.tabs.map { it.title }
                is PageInfo.WebBridge.Hybrid -> listOf(page.title.orEmpty())
                is PageInfo.WebBridge.Phoenix -> listOf("")
                else -> return@launch
            }
        }
    }
}
