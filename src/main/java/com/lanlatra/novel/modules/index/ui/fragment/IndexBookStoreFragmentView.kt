/*
 * Sets up the main book-store screen for IndexBookStoreFragment: a two-title tab strip tied to the
 * fragment's ViewPager, search entry points, and a scroll-to-top action for the visible child
 * page. onCreate registers for ReadingPref changes, builds the indicator and then attaches the
 * pager adapter. A gender of 2 switches the adapter to girl mode and reverses the tab titles. The
 * fragment calls gotoTop through scrollToTop and calls unregisterReadingPref from onDestroy.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.content.Context
import android.graphics.Color
import androidx.core.view.updatePadding
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.global.Global
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.basic.util.DimensionUtils
import com.lanlatra.basic.util.TypefaceCompat
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.ReadingPref
import com.lanlatra.novel.skin.skin2.widget.SkinLinePagerIndicator
import com.lanlatra.novel.widget.ColorTransitionPagerTitleViewWithTS
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class IndexBookStoreFragmentView(private val fragment: IndexBookStoreFragment) : ViewAssistant<IndexBookStoreFragment>(fragment),
    Global.OnDataChangedListener<ReadingPref> {

    /**
     * Records the mode the titles are ordered for. It starts false to match the boys-first list
     * built in init.
     */
    private var girlMode: Boolean = false
    private var titles = ArrayList<String>()
    private var navigator: CommonNavigator? = null

    init {
        titles.add(DimensionUtils.getString(this, R.string.boys))
        titles.add(DimensionUtils.getString(this, R.string.girl))
    }

    override fun onCreate() {

        // This registers before initIndicator. If a callback comes first, navigator is still null,
        // so only titles is reordered, and the title views built afterward read that order.
        Global.getInstance().addOnDataChangedListener(ReadingPref::class.java, this, true)

        initIndicator()
        initViewPager()

        fragment.searchText.setOnClickListener {
            ARouter.getInstance().build("/search/my_search").navigation(context)
        }

        fragment.searchIcon.setOnClickListener {
            ARouter.getInstance().build("/search/my_search").navigation(context)
        }
    }

    fun unregisterReadingPref() {
        Global.getInstance().removeOnDataChangedListener(ReadingPref::class.java, this)
    }

    fun gotoTop() {
        // Does nothing unless the current page is an IndexBookStoreChildFragment that reports
        // isLoaded.
        val currentFragment = fragment.pagerAdapter.currentFragment as? IndexBookStoreChildFragment
        if (currentFragment?.isLoaded == true) {
            val recyclerView = currentFragment.recyclerView
            // canScrollVertically(-1) is true when the list is not at its top. So a tap away from
            // the top scrolls up, and a tap already at the top reloads instead.
            if (recyclerView.canScrollVertically(-1)) {
                recyclerView.smoothScrollToPosition(0)
            } else {
                // The spinner shows at once and is cleared 500 ms later, right after loadData is
                // called, so it does not wait for any loaded result.
                currentFragment.refreshLayout.isRefreshing = true
                postDelayed({
                    currentFragment.presenter.loadData(currentFragment.loadParams)
                    currentFragment.refreshLayout.isRefreshing = false
                }, 500L)
            }

        }
    }

    fun initIndicator() {
        // The adapter reads titles on each call, so reversing titles and calling
        // notifyDataSetChanged reorders the tabs without building a new navigator.
        navigator = CommonNavigator(this)
        navigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {

                val clipPagerTitleView = ColorTransitionPagerTitleViewWithTS(context)
                clipPagerTitleView.isSelectedBold = false
                clipPagerTitleView.includeFontPadding = false
                clipPagerTitleView.typeface = TypefaceCompat.getTypeface(context, R.font.siyuan, 0)
                clipPagerTitleView.normalColor = DimensionUtils.getColor(this@IndexBookStoreFragmentView, R.color.colorDefaultText)
                clipPagerTitleView.selectedColor = Color.BLACK
                clipPagerTitleView.text = titles[index]
                clipPagerTitleView.setSelectedTextSize(DimensionUtils.sp2px(this@IndexBookStoreFragmentView, 20F))
                clipPagerTitleView.setNormalTextSize(DimensionUtils.sp2px(this@IndexBookStoreFragmentView, 16F))
                DimensionUtils.dp2px(this@IndexBookStoreFragmentView, 11F).let {
                    clipPagerTitleView.updatePadding(left = it, right = it)
                }
                // Tapping a title selects the page at the same index as that title.
                clipPagerTitleView.setOnClickListener {
                    // 点击切换
                    fragment.viewPager.currentItem = index
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                // Draws a 20dp by 4dp bar with 2dp rounded corners in the main foreground color.
                // MODE_EXACTLY keeps the given width.
                return SkinLinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = DimensionUtils.dp2pxF(this@IndexBookStoreFragmentView, 4F)
                    lineWidth = DimensionUtils.dp2pxF(this@IndexBookStoreFragmentView, 20F)
                    roundRadius = DimensionUtils.dp2pxF(this@IndexBookStoreFragmentView, 2F)
                    setColors(
                        DimensionUtils.getColor(
                            this@IndexBookStoreFragmentView,
                            R.color.colorMainForeground
                        )
                    )
                }.register()
            }
        }
        fragment.indicator.navigator = navigator!!

        val indicator = fragment.indicator
        // Passes ViewPager events to the MagicIndicator, so swipes move the highlight just as taps
        // do.
        fragment.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }

        })
    }

    fun initViewPager() {
        fragment.viewPager.adapter = fragment.pagerAdapter
    }

    override fun onDataChanged(data: ReadingPref?) {
        // Null data, or any gender except 2, means boys mode. The adapter gets the mode on every
        // callback.
        val newGirlMode = data?.gender == 2
        host.pagerAdapter.setGirlMode(newGirlMode)
        // Titles are reversed only on a change. With girlMode false and titles boys-first, gender
        // 2 gives girl-first and sets girlMode true. A repeat of gender 2 leaves them as they are,
        // and gender 1 flips them back.
        if (girlMode != newGirlMode) {
            titles.reverse()
            girlMode = newGirlMode
            navigator?.notifyDataSetChanged()
        }
    }

}
