/*
 * Lets a FragmentPagerAdapter flip its page order at run time. pageOf turns each position into a
 * page index before FragmentPagerAdapter looks up or creates a fragment. Every page reports
 * POSITION_NONE, so notifyDataSetChanged rebuilds all positions. setPrimaryItem records the
 * fragment being shown.
 */
package com.lanlatra.basic.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

/**
 * A pager adapter whose pages can be shown in reverse order (girl mode) without re-creating them:
 * each page keeps its item id, only its position changes. Subclasses give either getItem/getCount
 * or getPageCount/createFragment. Pages other than the current one are not resumed.
 */
abstract class BaseDynamicFragmentPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    constructor(fragment: Fragment) : this(fragment.childFragmentManager)

    private var reversed = false

    var currentFragment: Fragment? = null
        private set

    /**
     * Defaults for subclasses that override getItem and getCount instead; if neither pair is
     * overridden, the pager has no pages.
     */
    open fun getPageCount(): Int = 0

    open fun createFragment(position: Int): Fragment = Fragment()

    override fun getCount(): Int = getPageCount()

    override fun getItem(position: Int): Fragment = createFragment(position)

    fun setGirlMode(girlMode: Boolean) {
        // Setting the same mode again does nothing, so no pages are rebuilt.
        if (reversed != girlMode) {
            reversed = girlMode
            notifyDataSetChanged()
        }
    }

    /**
     * With 4 pages reversed, position 0 maps to page 3 and position 3 maps to page 0.
     */
    private fun pageOf(position: Int) = if (reversed) count - 1 - position else position

    /**
     * The page index, not the position, goes to super, so a page's fragment is found again under
     * the same id after the order flips.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, pageOf(position))

    override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        currentFragment = item as Fragment
    }
}
