/*
 * Supplies exactly two pages to a dynamic fragment pager. Each page is a new
 * IndexBookStoreChildFragment built from its position, 0 or 1.
 */
package com.lanlatra.novel.modules.index.adpater

import androidx.fragment.app.Fragment
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreChildFragment

class IndexBookStorePagerAdapter(
        fragment: Fragment
) : BaseDynamicFragmentPagerAdapter(fragment) {

    override fun getItem(position: Int): Fragment = IndexBookStoreChildFragment.newInstance(position)

    override fun getCount() = 2
}
