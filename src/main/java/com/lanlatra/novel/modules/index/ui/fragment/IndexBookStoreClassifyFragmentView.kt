/*
 * Runs the tab strip and search entry for the classify book-store screen. It gives the host's
 * ViewPager the host's pager adapter, builds a two-title CommonNavigator for the host's
 * MagicIndicator, and forwards ViewPager events to that indicator. It also listens on Global for
 * ReadingPref changes: a gender of 2 puts the pager adapter in girl mode and reverses the tab
 * titles. onCreate must run before any of this is wired up, and unregisterReadingPref must be
 * called on teardown to remove the Global listener.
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

class IndexBookStoreClassifyFragmentView(private val fragment: IndexBookStoreClassifyFragment) :
    ViewAssistant<IndexBookStoreClassifyFragment>(fragment),
    Global.OnDataChangedListener<ReadingPref> {

    /**
     * Records which mode the titles list is ordered for. It starts false to match the boys-first
     * order from init, and onDataChanged uses it so the list is reversed only on a real change.
     */
    private var girlMode: Boolean = false
    /**
     * Both getCount and getTitleView read this list, so reordering it and then calling
     * notifyDataSetChanged reorders the tabs.
     */
    private var titles = ArrayList<String>()
    private var navigator: CommonNavigator? = null

    init {
        titles.add(DimensionUtils.getString(this, R.string.boys))
        titles.add(DimensionUtils.getString(this, R.string.girl))
    }

    override fun onCreate() {
        host.viewPager.adapter = host.pagerAdapter

        // This registers before initIndicator. A callback that arrives first finds navigator null,
        // so it only reorders titles, and the title views built next read that order.
        Global.getInstance().addOnDataChangedListener(ReadingPref::class.java, this, true)

        initIndicator()

        fragment.searchText.setOnClickListener {
            ARouter.getInstance().build("/search/my_search").navigation(context)
        }

        fragment.searchIcon.setOnClickListener {
            ARouter.getInstance().build("/search/my_search").navigation(context)
        }
    }

    /**
     * This must be paired with the registration in onCreate, or this instance stays registered
     * with Global after its host is gone.
     */
    fun unregisterReadingPref() {
        Global.getInstance().removeOnDataChangedListener(ReadingPref::class.java, this)
    }

    fun initIndicator() {
        val commonNavigator = CommonNavigator(this)
        navigator = commonNavigator
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {

                val clipPagerTitleView = ColorTransitionPagerTitleViewWithTS(context)
                clipPagerTitleView.typeface = TypefaceCompat.getTypeface(context, R.font.siyuan, 0)
                clipPagerTitleView.isSelectedBold = false
                clipPagerTitleView.includeFontPadding = false
                clipPagerTitleView.normalColor =
                    DimensionUtils.getColor(this@IndexBookStoreClassifyFragmentView, R.color.colorDefaultText)
                clipPagerTitleView.selectedColor = Color.BLACK
                clipPagerTitleView.text = titles[index]
                clipPagerTitleView.setSelectedTextSize(DimensionUtils.sp2px(this@IndexBookStoreClassifyFragmentView, 20F))
                clipPagerTitleView.setNormalTextSize(DimensionUtils.sp2px(this@IndexBookStoreClassifyFragmentView, 16F))
                DimensionUtils.dp2px(this@IndexBookStoreClassifyFragmentView, 11F).let {
                    clipPagerTitleView.updatePadding(left = it, right = it)
                }
                // Tapping a title selects the pager page at the same index, so tab positions and
                // page positions are tied by index.
                clipPagerTitleView.setOnClickListener {
                    // 点击切换
                    host.viewPager.currentItem = index
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                // Draws a 20dp by 4dp bar with 2dp rounded corners. MODE_EXACTLY keeps the given
                // width instead of matching the title width.
                return SkinLinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight =
                        DimensionUtils.dp2pxF(this@IndexBookStoreClassifyFragmentView, 4F)
                    lineWidth =
                        DimensionUtils.dp2pxF(this@IndexBookStoreClassifyFragmentView, 20F)
                    roundRadius =
                        DimensionUtils.dp2pxF(this@IndexBookStoreClassifyFragmentView, 2F)
                    setColors(
                        DimensionUtils.getColor(
                            this@IndexBookStoreClassifyFragmentView,
                            R.color.colorMainForeground
                        )
                    )
                }.register()
            }
        }
        host.indicator.navigator = commonNavigator

        val indicator = host.indicator
        // Passes every scroll, state and selection event to the MagicIndicator, so the highlight
        // follows swipes as well as taps.
        host.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }

        })

    }

    override fun onDataChanged(data: ReadingPref?) {
        // Null data, or any gender other than 2, means boys mode. The adapter is told the mode on
        // every callback.
        val newGirlMode = data?.gender == 2
        host.pagerAdapter.setGirlMode(newGirlMode)
        // Example: with girlMode false and titles boys-first, a gender of 2 reverses them to
        // girl-first and sets girlMode true. A second gender-2 callback changes nothing, and a
        // later gender of 1 reverses them back.
        if (girlMode != newGirlMode) {
            titles.reverse()
            girlMode = newGirlMode
            navigator?.notifyDataSetChanged()
        }
    }

}
