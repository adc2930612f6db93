/*
 * ViewPager2 adapter that creates one WebBridgePageFragment per title. Each page receives the
 * shared arguments plus its position as "pageIndex" and pageId as "id".
 */
package co.belvirex.webbridgepages.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class WebBridgePagerAdapter(
    fragment: Fragment,
    private val arguments: Bundle?,
    private val titles: List<String>,
    private val pageId: String
) : FragmentStateAdapter(fragment) {

    /**
     * Taken from titles.size when the adapter is built.
     */
    private val itemCount: Int = titles.size

    /**
     * A position outside the titles list throws IndexOutOfBoundsException.
     */
    fun getTitle(position: Int): String = titles[position]
    fun getAllTitles(): List<String> = titles

    override fun getItemCount(): Int = itemCount

    override fun createFragment(position: Int): Fragment {
        return WebBridgePageFragment().apply {
            // Each page gets its own Bundle copy. Otherwise the puts below would write into the
            // shared bundle, and pages would overwrite each other's "pageIndex".
            this.arguments = this@WebBridgePagerAdapter.arguments?.let { Bundle(it) } ?: Bundle()
            this.arguments?.putInt("pageIndex", position)
            this.arguments?.putString("id", pageId)
        }
    }
}
