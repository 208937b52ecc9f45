/*
 * Fills a fixed number of book rows with cover, title, score and author. Binding stores the book
 * in the row view's tag and attaches one shared listener, which casts that tag back and opens the
 * book detail route with the book's id and the book itself. bindPlaceholder shows a colored cover
 * and makes the row non-clickable.
 */
package com.lanlatra.novel.modules.index.adpater

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.applyCoverDefaults
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

class IndexBookStoreNewRvAdapter(
        private val dataDefaultCount: Int
) : CommonRecyclerViewAdapter<SimpleNovelBean>() {

    private val itemClickListener = View.OnClickListener { v ->
        val bean = v.tag as SimpleNovelBean
        bean.run{
            ARouter.getInstance().build("/bookstore/book_detail").withExtra("book_id", bookId).withExtra("book_detail", this).navigation(context)
        }
    }

    /**
     * The count comes from the constructor, not from the data list.
     */
    override fun getItemCount() = dataDefaultCount

    override fun getItemLayoutId(index: Int) = R.layout.item_index_bookstore_new

    override fun bindPlaceholder(holder: CommonViewHolder, position: Int) {
        holder.setImage(R.id.iv_cover, R.color.colorDefaultLine)
        holder.itemView.isClickable = false
    }


    override fun onBindViewHolder(holder: CommonViewHolder, position: Int, data: SimpleNovelBean) {
        holder.setImage(R.id.iv_cover, data.cover) {
            applyCoverDefaults(context)
        }
        holder.setText(R.id.tv_title, data.title)
        holder.setText(R.id.tv_score, context.getString(R.string.n_score, data.score.toString()))
        holder.setText(R.id.tv_author, data.author)
        // The listener reads this tag, so the tag is set before the listener is attached.
        holder.itemView.tag = data
        holder.setOnClickListener(itemClickListener)
    }
}
