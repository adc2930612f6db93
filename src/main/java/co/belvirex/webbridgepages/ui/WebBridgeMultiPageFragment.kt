/*
 * Shows a set of web-bridge pages in a ViewPager2 with a tab row, driven by an injected view
 * model. Once the view exists, it registers observers and loads the page named by the "id"
 * argument. Each title list then rebuilds the pager and, when there are several pages, the tabs.
 * Other emissions make the tabs scrollable and tint them from a dashboard theme, and tabs the user
 * picks are reported to analytics.
 */
package co.belvirex.webbridgepages.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import co.belvirex.app.MainActivity
import co.belvirex.app.modules.base.BaseFragmentBinding
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.commonandroid.extensions.setupFlowObserver
import co.belvirex.commonandroid.extensions.setupObserver
import co.belvirex.commonandroid.extensions.view.setVisible
import co.belvirex.commonandroid.extensions.view.visible
import co.belvirex.commonui.themes.DashboardTheme
import co.belvirex.utilities.annotations.DoNotRename
import co.belvirex.utilities.extensions.kotlin.numbers.orZero
import co.belvirex.webbridgepages.databinding.FragmentWebBridgeMultiPageBinding
import co.belvirex.webbridgepages.di.internalGraph
import kotlinx.coroutines.Job
import javax.inject.Inject
import androidx.lifecycle.ViewModelProvider

@DoNotRename
class WebBridgeMultiPageFragment :
    BaseFragmentBinding<FragmentWebBridgeMultiPageBinding>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The factory is read lazily on first access, so the injection in onAttach must run before
     * anything touches viewModel.
     */
    private val viewModel: WebBridgeMultiPageViewModel by viewModels {
        viewModelFactory
    }

    /**
     * Falls back to an empty string when there are no arguments or no "id" entry.
     */
    private val pageId: String
        get() = arguments?.getString("id").orEmpty()

    private val supportActionBar: ActionBar?
        get() = (requireActivity() as AppCompatActivity).supportActionBar

    override fun onAttach(context: Context) {
        super.onAttach(context)
        internalGraph().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebBridgeMultiPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBackArrow()
        setupObservers()
        // Loading starts after the observers are registered, so the handlers are in place when
        // results are published.
        viewModel.loadPage(pageId = pageId)
    }

    private fun setupObservers(): Job =
        with(viewModel) {
            setupObserver(multiPageTitlesLiveData to ::multiPageTitlesObserver)
            setupObserver(isScrollableModeLiveEvent() to ::isScrollableModeObserver)
            setupFlowObserver(dashboardThemeFlow to ::dashboardThemeObserver)
        }

    fun multiPageTitlesObserver(titles: List<String>) {
        hideBackArrow()
        showWebBridgeMultiPage(titles)
    }

    /**
     * Only switches to scrollable mode; a false value leaves the tab mode as it already is.
     */
    fun isScrollableModeObserver(isScrollableMode: Boolean) {
        if (isScrollableMode) {
            binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    /**
     * A null theme changes nothing; requireContext throws if the fragment is no longer attached.
     */
    fun dashboardThemeObserver(dashboardTheme: DashboardTheme?) {
        val context = requireContext()

        dashboardTheme?.let {
            binding.tabLayout.background = ColorDrawable(it.screenBackgroundColor(context))
            binding.tabLayout.setSelectedTabIndicatorColor(it.tabBarSelectedIndicatorColor(context))
            binding.tabLayout.setTabTextColors(
                it.tabBarNormalTextColor(context),
                it.tabBarSelectedTextColor(context)
            )
            binding.viewPager.background = ColorDrawable(it.screenBackgroundColor(context))
        }
    }

    /**
     * Called on every title emission, so each emission replaces the pager adapter.
     */
    private fun showWebBridgeMultiPage(titles: List<String>) {
        val adapter = WebBridgePagerAdapter(this, arguments, titles, pageId)

        binding.viewPager.adapter = adapter
        // Swiping is off, so pages change only through the tabs.
        binding.viewPager.isUserInputEnabled = false

        // An itemCount of 1 or less hides the tab row and leaves only the pager; with 3, the
        // mediator creates 3 tabs labelled from the adapter.
        if (adapter.itemCount > 1) {
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.text = adapter.getTitle(position)
            }.attach()

            with(binding.tabLayout) {
                visible()

                // Select 'tabIndex' from the arguments, if valid.
                getTabAt(arguments?.getInt("tabIndex").orZero())?.select()

                // The listener is added after the initial select, so that programmatic selection
                // is not logged; only later selections are.
                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        AnalyticsHelper.newInstance().logMultiPageInteracted(
                            tab?.text.toString(),
                            tab?.position.orZero(),
                            adapter.itemCount,
                            adapter.getAllTitles()
                        )
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {}
                    override fun onTabReselected(tab: TabLayout.Tab?) {}
                })
            }
        } else {
            binding.tabLayout.setVisible(false)
        }
    }

    /**
     * The up arrow is cleared only when hosted by MainActivity, and this runs again on each title
     * emission.
     */
    private fun hideBackArrow() {
        if (activity is MainActivity) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }
}
