/*
 * Shows the bookstore home as a fixed sequence of rows whose layouts come from a resource array,
 * where each layout id also serves as the row's view type. Assigning bookstoreBean rebinds every
 * row. onCreateViewHolder picks a holder subclass per layout, and onBindViewHolder either calls
 * that holder's bind or, for rows that hold a nested list, installs or refreshes a child adapter.
 * Holders remember what they last showed (a list, a position or a flag) so that repeated binds
 * skip redundant work. Menu taps and the featured recommendation card all go to the adapter's
 * onClick, which navigates with ARouter or calls classifyJumper.
 */
package com.lanlatra.novel.modules.index.adpater

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.res.getResourceIdOrThrow
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.huazhen.library.kotlin.bindView
import com.lanlatra.basic.adapter.SimpleViewHolder
import com.lanlatra.basic.util.Arrays
import com.lanlatra.basic.util.StringUtils
import com.lanlatra.basic.util.applyDefaultOptions
import com.lanlatra.basic.util.load
import com.lanlatra.novel.modules.index.bean.BookstoreBanner
import com.lanlatra.novel.modules.index.bean.BookstoreBean
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.BookStoreColumn
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import skin.drawable.SkinResources as Skin
import com.skin.core.SkinApplicator as SkinApplier
import com.skin.core.SkinManager
import skin.drawable.AttrSource as SkinView

class IndexBookStoreChildContentRvAdapter(
    val context: Context,
    val gender: Int,
    val classifyJumper: ((type: String) -> Unit)
) : RecyclerView.Adapter<SimpleViewHolder>(), View.OnClickListener {

    /**
     * Column titles for this gender, fixed at construction; the title rows and the recommend
     * header read them by index.
     */
    val columns = BookStoreColumn.getColumns(gender)
    /**
     * Copies the typed array into plain resource ids and then recycles it; getResourceIdOrThrow
     * throws if an entry is not a resource reference. Row count and row order come only from this
     * array, not from the loaded data.
     */
    val layoutIds: Array<Int> = context.resources.obtainTypedArray(R.array.fragment_index_boostore_child_layouts).run {
        val ids = (0 until length()).map {
            getResourceIdOrThrow(it)
        }.toTypedArray()
        recycle()
        ids
    }

    var bookstoreBean: BookstoreBean? = null
        set(value) {
            // Compares with equals, so only a different bean triggers notifyDataSetChanged, which
            // rebinds every row.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun getItemCount(): Int {
        // Stays the same whether or not bookstoreBean is loaded; with a null bean the rows bind
        // without data.
        return layoutIds.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the layout id itself; for example, if array entry 0 is the banner
        // layout, position 0 gets that id and onCreateViewHolder creates a BannerViewHolder.
        return layoutIds[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        // Layouts without a dedicated holder get a plain SimpleViewHolder and are filled in
        // onBindViewHolder or left as inflated.
        return when (viewType) {
            R.layout.item_index_bookstore_child_banner -> BannerViewHolder(parent, viewType)
            R.layout.item_index_bookstore_child_rv_recommend -> RecommendViewHolder(parent, viewType)
            R.layout.item_index_bookstore_child_menu_new -> MenuViewHolder(parent, viewType)
            R.layout.item_index_bookstore_child_title_with_more -> TitleWithMoreViewHolder(parent, viewType)
            else -> SimpleViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        // Layouts not listed here are not bound at all.
        when (holder.itemViewType) {
            R.layout.item_index_bookstore_child_banner -> holder.bind(position)
            R.layout.item_index_bookstore_child_menu_new -> holder.bind(position)
            R.layout.item_index_bookstore_child_rv_recommend -> holder.bind(position)
            R.layout.item_index_bookstore_child_rv_new -> {
                // Relies on the layout's root view being a RecyclerView; any other root throws on
                // this cast.
                val recyclerView = holder.itemView as RecyclerView
                recyclerView.setHasFixedSize(true)
                val oldAdapter = recyclerView.adapter
                val newNovels = bookstoreBean?.newNovel
                // On the first bind a child adapter is created with its argument 6. The
                // RecyclerView's tag records the list last passed to setData, so later binds can
                // skip setData.
                if (oldAdapter !is IndexBookStoreNewRvAdapter) {
                    val newAdapter = IndexBookStoreNewRvAdapter(6)
                    recyclerView.adapter = newAdapter
                    if (newNovels != null) {
                        newAdapter.setData(newNovels)
                        recyclerView.tag = newNovels
                    }
                } else if (newNovels != null && newNovels != recyclerView.tag) {
                    oldAdapter.setData(newNovels)
                    recyclerView.tag = newNovels
                }
            }
            R.layout.item_index_bookstore_child_rv_final -> {
                val recyclerView = holder.itemView as RecyclerView
                recyclerView.setHasFixedSize(true)
                val oldAdapter = recyclerView.adapter
                val finalNovels = bookstoreBean?.classicNovel
                if (oldAdapter !is IndexBookStoreFinalRvAdapter) {
                    // Uses the same create-or-refresh pattern as the new-novel row, here with
                    // classic novels and the argument 5.
                    val newAdapter = IndexBookStoreFinalRvAdapter(5)
                    recyclerView.adapter = newAdapter
                    if (finalNovels != null) {
                        newAdapter.setData(finalNovels)
                        recyclerView.tag = finalNovels
                    }
                } else if (finalNovels != null && finalNovels != recyclerView.tag) {
                    oldAdapter.setData(finalNovels)
                    recyclerView.tag = finalNovels
                }
            }
            R.layout.item_index_bookstore_child_rv_heat -> {
                val recyclerView = holder.itemView as RecyclerView
                recyclerView.setHasFixedSize(true)
                val oldAdapter = recyclerView.adapter
                val heatNovels = bookstoreBean?.heatNovel
                if (oldAdapter !is IndexBookStoreHeatRvAdapter) {
                    // Uses the same pattern again, with heat novels and the argument 8.
                    val newAdapter = IndexBookStoreHeatRvAdapter(8)
                    recyclerView.adapter = newAdapter
                    if (heatNovels != null) {
                        newAdapter.setData(heatNovels)
                        recyclerView.tag = heatNovels
                    }
                } else if (heatNovels != null && heatNovels != recyclerView.tag) {
                    oldAdapter.setData(heatNovels)
                    recyclerView.tag = heatNovels
                }
            }
            R.layout.item_index_bookstore_child_recommend_title -> {
                // The recommend header takes the title at column index 0, the same index that the
                // title rows use for every position other than 4, 6 and 8.
                holder.findViewById<TextView>(R.id.tv_title).text = Arrays.getOrNull(columns, 0)?.title
            }
            R.layout.item_index_bookstore_child_title_with_more -> {
                holder.bind(position)
            }
        }
    }

    inner class BannerViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
        SimpleViewHolder(parent, layoutId) {

        /**
         * This is an unchecked cast; the banner layout's root must be a Banner.
         */
        val banner = itemView as Banner<BookstoreBanner, IndexBookStoreBannerAdapter>
        var banners: List<BookstoreBanner>? = null

        override fun bind(position: Int) {
            val bannerItems = bookstoreBean?.banners
            // Compares both lists element by element with equals. On the first bind banners is
            // null, so the comparison fails and the banner is set up. When an equal list arrives
            // later, the adapter and indicator are not rebuilt.
            if (bannerItems != null && !java.util.Arrays.equals(bannerItems.toTypedArray(), banners?.toTypedArray())) {
                banners = bannerItems
                // A new indicator is created each time the banner list changes, and each one is
                // registered with the skin manager below.
                val indicatorView = RectangleIndicator(context)
                banner.setAdapter(IndexBookStoreBannerAdapter(bannerItems))
                    .setIndicator(indicatorView)
                    .start()
                // Keep the indicator's selected color in step with the current skin
                SkinManager.getInstance().addSkinView(
                    SkinView.create(indicatorView, null, listOf(object : SkinApplier<RectangleIndicator> {
                        // Runs when a skin is applied: it copies the color of skin entry 5 into
                        // the indicator's selected color and redraws it.
                        override fun apply(skinView: SkinView?, view: RectangleIndicator?, skin: Skin) {
                            indicatorView.indicatorConfig.selectedColor = skin.getEntry(5).color
                            indicatorView.invalidate()
                        }
                    }), true)
                )
            }
        }
    }

    inner class TitleWithMoreViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
        SimpleViewHolder(parent, layoutId) {

        val titleView: TextView = findViewById(R.id.tv_title)
        val moreView: TextView = findViewById(R.id.tv_more)
        /**
         * A value of -1 means the holder has never been bound, so the first bind always sets the
         * title and the click handler.
         */
        var boundPosition = -1

        override fun bind(position: Int) {
            // The text depends only on position and on the fixed columns, so rebinding at the same
            // position changes nothing and is skipped.
            if (boundPosition != position) {
                // Adapter position of the title row to its column index
                val index = when (position) {
                    // For example, position 6 gives index 2, so the row shows columns[2].title and
                    // its "more" tap opens the ordered list with index 2. Any position not listed
                    // gives 0.
                    4 -> 1
                    6 -> 2
                    8 -> 3
                    else -> 0
                }
                titleView.text = Arrays.getOrNull(columns, index)?.title
                // The lambda captures this bind's index, which is why it is replaced only when the
                // position changes.
                moreView.setOnClickListener {
                    ARouter.getInstance()
                        .build("/bookstore/book_by_order_list")
                        .withInt("index", index)
                        .withInt("gender", gender)
                        .navigation(context)
                }
                boundPosition = position
            }
        }
    }

    inner class MenuViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
        SimpleViewHolder(parent, layoutId) {

        val sortView: TextView by bindView(R.id.tv_sort)
        val recommendView: TextView by bindView(R.id.tv_recommend)
        val hotView: TextView by bindView(R.id.tv_hot)
        val newView: TextView by bindView(R.id.tv_new)
        val endView: TextView by bindView(R.id.tv_end)
        /**
         * The listeners are attached once per holder; all five share the adapter's onClick, which
         * dispatches by view id.
         */
        var bound = false

        override fun bind(position: Int) {
            if (!bound) {
                sortView.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
                recommendView.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
                hotView.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
                newView.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
                endView.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
                bound = true
            }
        }
    }

    inner class RecommendViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
        SimpleViewHolder(parent, layoutId) {

        val coverView: ImageView by bindView(R.id.iv_cover)
        val titleView: TextView by bindView(R.id.tv_title)
        val scoreView: TextView by bindView(R.id.tv_score)
        val introView: TextView by bindView(R.id.tv_intro)
        val authorView: TextView by bindView(R.id.tv_author)
        val categoryView: TextView by bindView(R.id.tv_category)
        val wordnumView: TextView by bindView(R.id.tv_wordnum)
        val container: View by bindView(R.id.cl_recommend)
        val recommendRv: RecyclerView by bindView(R.id.rv_recommend)
        /**
         * Each holder owns one child adapter (argument 4), attached in init so that it is in place
         * before the first bind.
         */
        val recommendAdapter = IndexBookStoreRecommendRvAdapter(4)
        var recommends: List<SimpleNovelBean>? = null

        init {
            recommendRv.adapter = recommendAdapter
        }

        override fun bind(position: Int) {
            val newRecommends = bookstoreBean?.recommendsNovel
            // The first entry becomes the featured card and the rest go to the nested list. For
            // example, 5 entries put item 0 in the card and items 1–4 in the list; a single entry
            // gives an empty sublist.
            if (newRecommends != null && newRecommends.isNotEmpty()) {
                if (newRecommends != recommends) {
                    setFirstHeatNovel(newRecommends[0])
                    recommendAdapter.setData(newRecommends.subList(1, newRecommends.size))
                }
            } else {
                // With no data the card's click is disabled; setOnClickListener in
                // setFirstHeatNovel makes it clickable again once data arrives.
                container.isClickable = false
            }
        }

        @SuppressLint("SetTextI18n")
        fun setFirstHeatNovel(firstHeatNovel: SimpleNovelBean) {
            coverView.load(firstHeatNovel.cover) {
                applyDefaultOptions(this, context)
            }
            titleView.text = firstHeatNovel.title
            // The score is inserted as text into the n_score string resource.
            scoreView.text = context.getString(R.string.n_score, "${firstHeatNovel.score}")
            introView.text = firstHeatNovel.intro
            authorView.text = firstHeatNovel.author
            categoryView.text = firstHeatNovel.category
            wordnumView.text = StringUtils.formatWordCount(firstHeatNovel.wordCount)
            // The tag carries the bean to onClick, which casts it back to read the book id.
            container.tag = firstHeatNovel
            container.setOnClickListener(this@IndexBookStoreChildContentRvAdapter)
        }
    }

    override fun onClick(v: View) {
        // One handler serves the menu items and the featured card, told apart by view id.
        when (v.id) {
            // Sorting is handled by the host through the constructor callback rather than by
            // navigation here.
            R.id.tv_sort -> classifyJumper("popularity")
            R.id.tv_end -> ARouter.getInstance().build("/bookstore/book_final")
                .withInt("gender", gender).navigation(context)
            // The recommend and hot menu items open the ordered list at index 0 and index 3. These
            // are the same indices that TitleWithMoreViewHolder passes for the other positions and
            // for position 8.
            R.id.tv_recommend -> ARouter.getInstance().build("/bookstore/book_by_order_list")
                .withInt("index", 0).withInt("gender", gender).navigation(context)
            // The new-novel list is selected with a boolean flag instead of an index.
            R.id.tv_new -> ARouter.getInstance().build("/bookstore/book_by_order_list")
                .withBoolean("is_new_novel", true).withInt("gender", gender).navigation(context)
            R.id.tv_hot -> ARouter.getInstance().build("/bookstore/book_by_order_list")
                .withInt("index", 3).withInt("gender", gender).navigation(context)
            // The tag was set in setFirstHeatNovel before this listener was attached, so the cast
            // finds the featured bean. Both the id and the whole bean are passed to the detail
            // page.
            R.id.cl_recommend ->
                (v.tag as SimpleNovelBean).let { simpleNovelBean ->
                    ARouter.getInstance().build("/bookstore/book_detail")
                        .withExtra("book_id", simpleNovelBean.bookId)
                        .withExtra("book_detail", simpleNovelBean)
                        .navigation(context)
                }
        }
    }
}
