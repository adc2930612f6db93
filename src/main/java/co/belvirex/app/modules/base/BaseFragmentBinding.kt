package co.belvirex.app.modules.base

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.commonui.extensions.themes.ThemeV2Colors

/** A fragment that shows a view binding, set in onCreateView and dropped with the view. */
abstract class BaseFragmentBinding<VB : ViewBinding> : Fragment() {
    @Suppress("PropertyName")
    protected var _binding: VB? = null
    protected val binding: VB get() = _binding!!

    val themeV2Colors: ThemeV2Colors get() = BelvirexBaseApplication.getInstance().themesComponent.themeV2Colors

    protected val packageName: String get() = requireContext().packageName

    /** Leaves the screen as the back button would. */
    protected fun navigateBack() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
