/*
 * Builds the classify screen only when the pager base class calls onLazyLoad: first initView runs,
 * then the lazily made IndexBookStoreClassifyFragmentView is created and its onCreate called.
 * viewInitialized records whether that view object was ever made, so onDestroy unregisters its
 * reading-preference listener only in that case.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.huazhen.library.kotlin.id
import com.lanlatra.basic.fragment.BasePager2Fragment
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.novel.modules.index.adpater.IndexBookStoreClassifyPagerAdapter
import com.lanlatra.novel.modules_index.R
import net.lucode.hackware.magicindicator.MagicIndicator

/** The classify screen: tabs over the bookstore pages that BookStoreService gives. */
class IndexBookStoreClassifyFragment : BasePager2Fragment(R.layout.fragment_index_bookstore) {

    val indicator: MagicIndicator by id<MagicIndicator>(R.id.indicator)

    val viewPager: ViewPager by id<ViewPager>(R.id.viewpager)

    val searchText: TextView by id<TextView>(R.id.searchTv)

    val searchIcon: View by id<View>(R.id.iv_search)

    val pagerAdapter by unsafeLazy { IndexBookStoreClassifyPagerAdapter(this) }

    private var viewInitialized = false

    private val fragmentView by unsafeLazy {
        viewInitialized = true
        IndexBookStoreClassifyFragmentView(this)
    }

    override fun onLazyLoad() {
        initView()
        fragmentView.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading fragmentView without this check would create it just to unregister it.
        if (viewInitialized) {
            fragmentView.unregisterReadingPref()
        }
    }
}
