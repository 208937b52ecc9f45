/*
 * Hosts the book-store pager screen. It exposes the indicator, pager, search views and a lazily
 * built pager adapter, and it waits until the lazy-load callback to create its
 * IndexBookStoreFragmentView and run that view's onCreate.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.huazhen.library.kotlin.id
import com.lanlatra.basic.fragment.BasePager2Fragment
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.novel.modules.index.adpater.IndexBookStorePagerAdapter
import com.lanlatra.novel.modules_index.R
import net.lucode.hackware.magicindicator.MagicIndicator

class IndexBookStoreFragment : BasePager2Fragment(R.layout.fragment_index_bookstore) {

    val indicator: MagicIndicator by id<MagicIndicator>(R.id.indicator)

    val viewPager: ViewPager by id<ViewPager>(R.id.viewpager)

    val searchText: TextView by id<TextView>(R.id.searchTv)

    val searchIcon: View by id<View>(R.id.iv_search)

    val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) { IndexBookStorePagerAdapter(this) }

    /**
     * This is set inside the fragmentView initializer, so it becomes true only once that view
     * exists. scrollToTop and onDestroy check it so they never create the view just to act on it.
     */
    private var viewInitialized = false

    private val fragmentView by unsafeLazy {
        viewInitialized = true
        IndexBookStoreFragmentView(this@IndexBookStoreFragment)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        initView()

        fragmentView.onCreate()
    }

    fun scrollToTop() {
        if (viewInitialized) {
            fragmentView.gotoTop()
        }
    }

    /**
     * If onLazyLoad never ran, no ReadingPref listener was registered, so there is nothing to
     * remove.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (viewInitialized) {
            fragmentView.unregisterReadingPref()
        }
    }
}
