/*
 * Drives the bookstore home screen of MainActivity under Robolectric: its Boys/Girls tabs, the
 * order of its rows, placeholders before data, the routes its clicks ask for, the classify screen
 * and scroll-to-top. ARouter gets LostRoutes as its degrade service, so every navigation without a
 * registered route is recorded instead of opening a screen. The tests then assert on the recorded
 * paths and extras. The pages' data comes from the bookstore_1 and bookstore_2 JSON assets, which
 * the tests also read as expected values.
 */
package com.lanlatra.novel.modules.index

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.global.Global
import com.lanlatra.basic.gson.AppGson
import com.lanlatra.novel.MainActivity
import com.lanlatra.novel.modules.index.bean.BookstoreBean
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreChildFragment
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreClassifyFragment
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreFragment
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.ReadingPref
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** Records the requests ARouter finds no route for: the bookstore and search routes stay unregistered. */
class LostRoutes : DegradeService {
    override fun init(context: Context?) {}
    override fun onLost(context: Context?, postcard: Postcard) {
        // Appends in call order, so tests read the latest request at the end.
        lost += postcard
    }

    companion object {
        /**
         * Shared across tests, hence cleared in setUp.
         */
        val lost = ArrayList<Postcard>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class IndexBookStoreTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val activity get() = controller.get()
    private val home get() = activity.supportFragmentManager.findFragmentById(android.R.id.content) as IndexBookStoreFragment

    @Before
    fun setUp() {
        // Provider route metadata pointing at LostRoutes under the test group.
        val meta = RouteMeta.build(RouteType.PROVIDER, LostRoutes::class.java, "/test/lost", "test", null, -1, Int.MIN_VALUE)
        // registerProvider is private, so reflection is used to map the DegradeService class name
        // to that metadata, making a lookup of DegradeService resolve to LostRoutes.
        LogisticsCenter::class.java.getDeclaredMethod("registerProvider", IProviderGroup::class.java)
            .apply { isAccessible = true }
            .invoke(null, IProviderGroup { it[DegradeService::class.java.name] = meta })
        // Registers the same metadata under its path so resolving that path finds LostRoutes.
        ARouter.getInstance().addRouteGroup { it["/test/lost"] = meta }
        LostRoutes.lost.clear()
        // Clears the stored reading preference so the home starts in its default order, Boys
        // first, as the first assertions expect.
        Global.getInstance().setData(ReadingPref::class.java, null)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the work queued during setup, such as the first page's data load.
        looper.idle()
    }

    @After
    fun tearDown() = controller.pause().stop().destroy().let { }

    private fun tabs(indicator: MagicIndicator) =
        (0..1).map { (indicator.navigator.getPagerTitleView(it) as TextView).text.toString() }

    private fun current() = home.pagerAdapter.currentFragment as IndexBookStoreChildFragment

    private fun asset(gender: Int) = activity.assets.open("bookstore_$gender.json").reader()
        .use { AppGson.gson.fromJson(it, BookstoreBean::class.java) }

    /**
     * Scrolling first makes the row bound so its view holder exists; a row still off screen would
     * give null and fail the !!.
     */
    private fun row(page: IndexBookStoreChildFragment, position: Int): View {
        page.recyclerView.scrollToPosition(position)
        looper.idle()
        return page.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Fails at once if the latest recorded request went to another path.
     */
    private fun lastRequest(path: String): Postcard = LostRoutes.lost.last().also { assertEquals(path, it.path) }

    @Test
    fun tabsFollowReadingPrefAndTaps() {
        assertEquals(listOf("Boys", "Girls"), tabs(home.indicator))
        // loadParams 1 is the boys page and 2 the girls page, matching the asset numbers.
        assertEquals(1, current().loadParams)

        repeat(2) { // a repeated value changes nothing
            // ReadingPref(2) puts Girls first and shows the girls page.
            Global.getInstance().setData(ReadingPref::class.java, ReadingPref(2))
            looper.idle()
            assertEquals(listOf("Girls", "Boys"), tabs(home.indicator))
            assertEquals(2, current().loadParams)
        }
        // Tapping the second title, now Boys, moves the pager to item 1 and the boys page.
        home.indicator.navigator.getPagerTitleView(1).let { (it as View).performClick() }
        looper.idle()
        assertEquals(1, home.viewPager.currentItem)
        assertEquals(1, current().loadParams)

        // Boys first again; then a positive drag of a full page width pulls in the previous page,
        // item 0.
        Global.getInstance().setData(ReadingPref::class.java, ReadingPref(1))
        home.viewPager.run { beginFakeDrag(); fakeDragBy(width.toFloat()); endFakeDrag() } // a swipe moves the indicator
        // One second lets the drag's settling finish.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(0, home.viewPager.currentItem)
        // The selected title at item 0 is drawn black.
        assertEquals(Color.BLACK, (home.indicator.navigator.getPagerTitleView(0) as TextView).currentTextColor)
        assertEquals(listOf("Boys", "Girls"), tabs(home.indicator))
        assertEquals(1, current().loadParams)
        // the girl page keeps its data through the reversals
        home.viewPager.currentItem = 1
        looper.idle()
        assertEquals(asset(2).recommendsNovel!![0].title, text(row(current(), 3), R.id.tv_title))
    }

    @Test
    fun rowsShowPlaceholdersThenData() {
        val boys = current()
        // The row layouts come from a typed array of layout ids; the adapter must report one view
        // type per id, in the same order.
        val rows = activity.resources.obtainTypedArray(R.array.fragment_index_boostore_child_layouts)
        assertEquals((0 until rows.length()).map { rows.getResourceId(it, 0) },
            (0 until boys.adapter.itemCount).map { boys.adapter.getItemViewType(it) })
        rows.recycle()
        // Row 0 is the banner and row 1 the menu.
        assertEquals(listOf(R.layout.item_index_bookstore_child_banner, R.layout.item_index_bookstore_child_menu_new),
            (0..1).map { boys.adapter.getItemViewType(it) })

        // the girl page is not shown yet: placeholders
        val girls = home.childFragmentManager.fragments.filterIsInstance<IndexBookStoreChildFragment>().single { it.loadParams == 2 }
        assertNull(girls.adapter.bookstoreBean)
        assertEquals("", text(row(girls, 3), R.id.tv_title))
        // Row 5 is a nested list whose first child is a placeholder that cannot be clicked.
        val placeholder = (row(girls, 5) as RecyclerView).getChildAt(0)
        assertEquals("", text(placeholder, R.id.tv_title))
        assertFalse(placeholder.isClickable)

        val bean = asset(1)
        assertTrue(bean == boys.adapter.bookstoreBean)
        // Row 2 is the section title above the recommendation at row 3.
        assertEquals("Picks for boys", text(row(boys, 2), R.id.tv_title))
        val book = bean.recommendsNovel!![0]
        row(boys, 3).let {
            assertEquals(book.title, text(it, R.id.tv_title))
            // The score is shown through the n_score string with the score passed as text.
            assertEquals(activity.getString(R.string.n_score, "${book.score}"), text(it, R.id.tv_score))
            assertEquals(book.author, text(it, R.id.tv_author))
        }
        // Rows 4, 6 and 8 are section titles, each above the nested list at rows 5, 7 and 9.
        assertEquals(listOf("New books", "Finished classics", "Hot now"), listOf(4, 6, 8).map { text(row(boys, it), R.id.tv_title) })
        assertEquals(bean.newNovel!!.map { it.title }, (row(boys, 5) as RecyclerView).let { rv ->
            (0 until rv.childCount).map { text(rv.getChildAt(it), R.id.tv_title) }
        })
        // The classics list at row 7 holds 5 items.
        assertEquals(5, (row(boys, 7) as RecyclerView).adapter!!.itemCount)
        // The eighth child of row 9 shows the last hot book's name.
        assertEquals(bean.heatNovel!!.last().title, (row(boys, 9) as RecyclerView).let { text(it.getChildAt(7), R.id.tv_name) })

        // Showing the girls page makes it load the girls asset.
        home.viewPager.currentItem = 1
        looper.idle()
        assertTrue(asset(2) == girls.adapter.bookstoreBean)
        assertEquals(asset(2).recommendsNovel!![0].title, text(row(girls, 3), R.id.tv_title))
    }

    @Test
    fun clicksRequestRoutes() {
        val page = current()
        val bean = asset(1)
        // The recommendation card requests the book detail route, with the id and the whole book
        // as extras.
        row(page, 3).findViewById<View>(R.id.cl_recommend).performClick()
        lastRequest("/bookstore/book_detail").extras.let {
            assertEquals(bean.recommendsNovel!![0].bookId, it.getLong("book_id"))
            assertEquals(bean.recommendsNovel!![0], it.getSerializable("book_detail"))
        }
        (row(page, 7) as RecyclerView).getChildAt(2).performClick()
        assertEquals(bean.classicNovel!![2].bookId, lastRequest("/bookstore/book_detail").extras.getLong("book_id"))

        // The more link above the classics asks for the ordered list at index 2 for gender 1.
        row(page, 6).findViewById<View>(R.id.tv_more).performClick()
        lastRequest("/bookstore/book_by_order_list").extras.let {
            assertEquals(2, it.getInt("index"))
            assertEquals(1, it.getInt("gender"))
        }
        val menu = row(page, 1)
        menu.findViewById<View>(R.id.tv_recommend).performClick()
        // The -1 default makes the check fail when the index is missing rather than read 0.
        assertEquals(0, lastRequest("/bookstore/book_by_order_list").extras.getInt("index", -1))
        menu.findViewById<View>(R.id.tv_hot).performClick()
        assertEquals(3, lastRequest("/bookstore/book_by_order_list").extras.getInt("index"))
        menu.findViewById<View>(R.id.tv_new).performClick()
        // The new-books entry flags is_new_novel; the finished entry below opens its own route
        // with the gender.
        assertTrue(lastRequest("/bookstore/book_by_order_list").extras.getBoolean("is_new_novel"))
        menu.findViewById<View>(R.id.tv_end).performClick()
        assertEquals(1, lastRequest("/bookstore/book_final").extras.getInt("gender"))

        // Both the search text and its icon ask for the search route.
        home.searchText.performClick()
        home.searchIcon.performClick()
        assertEquals(listOf("/search/my_search", "/search/my_search"), LostRoutes.lost.takeLast(2).map { it.path })
    }

    @Test
    fun sortOpensClassifyScreen() {
        // The sort entry puts the classify screen in the content view in place of the home.
        row(current(), 1).findViewById<View>(R.id.tv_sort).performClick()
        looper.idle()
        val classify = activity.supportFragmentManager.findFragmentById(android.R.id.content) as IndexBookStoreClassifyFragment
        assertEquals(listOf("Boys", "Girls"), tabs(classify.indicator))
        assertEquals(1, (classify.pagerAdapter.currentFragment as IndexBookStoreChildFragment).loadParams)

        // The classify screen also follows the reading preference.
        Global.getInstance().setData(ReadingPref::class.java, ReadingPref(2))
        looper.idle()
        assertEquals(listOf("Girls", "Boys"), tabs(classify.indicator))
        assertEquals(2, (classify.pagerAdapter.currentFragment as IndexBookStoreChildFragment).loadParams)

        classify.searchText.performClick()
        classify.searchIcon.performClick()
        // Only these two were recorded, since setUp cleared the list and nothing else asked for a
        // lost route.
        assertEquals(listOf("/search/my_search", "/search/my_search"), LostRoutes.lost.map { it.path })

        row(classify.pagerAdapter.currentFragment as IndexBookStoreChildFragment, 1).findViewById<View>(R.id.tv_sort).performClick()
        activity.onBackPressedDispatcher.onBackPressed() // sort there opens no second screen: Back shows the home
        looper.idle()
        assertTrue(home.isVisible)
    }

    @Test
    fun scrollToTopScrollsOrReloads() {
        val page = current()
        page.adapter.bookstoreBean = null // pulling the list down reloads it too
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(page.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The pulled reload completes within the call: refreshing is already off and the data is
        // back.
        assertFalse(page.refreshLayout.isRefreshing)
        assertTrue(asset(1) == page.adapter.bookstoreBean)
        // Binding row 6 scrolls the list down so it can scroll up again.
        row(page, 6)
        assertTrue(page.recyclerView.canScrollVertically(-1))
        // With data present, scrollToTop scrolls back to the top within three seconds and starts
        // no refresh.
        home.scrollToTop()
        looper.idleFor(Duration.ofSeconds(3))
        assertFalse(page.recyclerView.canScrollVertically(-1))
        assertFalse(page.refreshLayout.isRefreshing)

        page.adapter.bookstoreBean = null
        home.scrollToTop()
        // Without data, scrollToTop shows the refresh spinner and reloads after 500 ms: at 499 ms
        // nothing has loaded, and one more millisecond brings the data and ends the spinner.
        assertTrue(page.refreshLayout.isRefreshing)
        looper.idleFor(Duration.ofMillis(499))
        assertNull(page.adapter.bookstoreBean)
        looper.idleFor(Duration.ofMillis(1))
        assertTrue(asset(1) == page.adapter.bookstoreBean)
        assertFalse(page.refreshLayout.isRefreshing)
    }
}
