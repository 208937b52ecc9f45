/*
 * Fills a fixed number of compact book cells with cover, title in tv_name and score. It works like
 * IndexBookStoreHeatRvAdapter and uses the same layout, but it also sets its own item animation
 * duration. Binding keeps the book in the view tag, and a shared listener reads the tag to open
 * the book detail route. Placeholder cells get a colored cover and cannot be clicked.
 */
package com.lanlatra.novel.modules.index.adpater

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.applyCoverDefaults
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

class IndexBookStoreRecommendRvAdapter(
        private val dataDefaultCount: Int
) : CommonRecyclerViewAdapter<SimpleNovelBean>() {

    private val itemClickListener = View.OnClickListener { v ->
        val bean = v.tag as SimpleNovelBean
        bean.run{
            ARouter.getInstance().build("/bookstore/book_detail").withExtra("book_id", bookId).withExtra("book_detail", this).navigation(context)
        }
    }

    /**
     * The constructor value fixes the number of cells, whatever data has been loaded.
     */
    override fun getItemCount() = dataDefaultCount

    override fun getItemLayoutId(index: Int) = R.layout.item_index_bookstore_recommend

    override fun bindPlaceholder(holder: CommonViewHolder, position: Int) {
        holder.setImage(R.id.iv_cover, R.color.colorDefaultLine)
        holder.itemView.isClickable = false
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int, data: SimpleNovelBean) {
        holder.setImage(R.id.iv_cover, data.cover) {
            applyCoverDefaults(context)
        }
        holder.setText(R.id.tv_name, data.title)
        holder.setText(R.id.tv_score, context.getString(R.string.n_score, data.score.toString()))

        holder.itemView.tag = data
        holder.setOnClickListener(itemClickListener)
    }

    /**
     * Returns 200 in place of the base adapter's duration, and only this adapter of the four list
     * adapters does so.
     */
    override fun getItemAnimDuration(): Long {
        return 200
    }
}
