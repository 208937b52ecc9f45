/*
 * Fills a store list with a fixed number of detailed book rows: cover, title, score, author,
 * intro, category and a formatted word count. onBindViewHolder saves each book on its row view's
 * tag and attaches one shared listener, which reads that tag back on click to open the book detail
 * route. Slots filled by bindPlaceholder get a plain colored cover and a non-clickable row.
 */
package com.lanlatra.novel.modules.index.adpater

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.StringUtils
import com.lanlatra.basic.util.applyCoverDefaults
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

class IndexBookStoreFinalRvAdapter(
        private val dataDefaultCount: Int
) : CommonRecyclerViewAdapter<SimpleNovelBean>() {

    /**
     * One listener serves every row and relies on the tag set in onBindViewHolder, so a clicked
     * view whose tag is not a SimpleNovelBean makes the cast throw.
     */
    private val itemClickListener = View.OnClickListener { v ->
        val bean = v.tag as SimpleNovelBean
        bean.run{
            // Both the id and the whole bean go to the detail page, so it has the book's data as
            // well as its id.
            ARouter.getInstance().build("/bookstore/book_detail").withExtra("book_id", bookId).withExtra("book_detail", this).navigation(context)
        }
    }

    /**
     * The count is the constructor value, not the size of any loaded data.
     */
    override fun getItemCount() = dataDefaultCount

    override fun getItemLayoutId(index: Int) = R.layout.item_index_bookstore_final

    override fun bindPlaceholder(holder: CommonViewHolder, position: Int) {
        holder.setImage(R.id.iv_cover, R.color.colorDefaultLine)
        holder.itemView.isClickable = false
    }


    override fun onBindViewHolder(holder: CommonViewHolder, position: Int, data: SimpleNovelBean) {
        holder.setImage(R.id.iv_cover, data.cover) {
            applyCoverDefaults(context)
        }
        holder.setText(R.id.tv_title, data.title)
        // n_score gets the score as text, so a score of 8.5 is inserted as "8.5".
        holder.setText(R.id.tv_score, context.getString(R.string.n_score, data.score.toString()))
        holder.setText(R.id.tv_author, data.author)
        holder.setText(R.id.tv_intro, data.intro)
        holder.setText(R.id.tv_category, data.category)
        // The raw wordCount is passed through StringUtils.formatWordCount before display.
        holder.setText(R.id.tv_wordnum, StringUtils.formatWordCount(data.wordCount))
        holder.itemView.tag = data
        holder.setOnClickListener(itemClickListener)
    }
}
