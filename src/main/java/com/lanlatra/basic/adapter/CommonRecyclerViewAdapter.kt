/*
 * Base adapter whose rows may outnumber their data. Subclasses give the row count, a layout per
 * position and the two bind methods. The layout id doubles as the view type and is inflated
 * directly by CommonViewHolder.
 */
package com.lanlatra.basic.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows getItemCount() rows: a row with data is bound by onBindViewHolder(holder, position, data),
 * a row without data by bindPlaceholder.
 */
abstract class CommonRecyclerViewAdapter<T> : RecyclerView.Adapter<CommonViewHolder>() {

    /**
     * Set when the adapter is attached to a RecyclerView; reading it before then throws.
     */
    lateinit var context: Context
        private set

    private var data: List<T> = emptyList()

    /**
     * The list is kept as given, and every row is rebound.
     */
    fun setData(list: List<T>) {
        data = list
        notifyDataSetChanged()
    }

    abstract fun getItemLayoutId(index: Int): Int

    abstract fun bindPlaceholder(holder: CommonViewHolder, position: Int)

    abstract fun onBindViewHolder(holder: CommonViewHolder, position: Int, data: T)

    /** Fade-in time of a row that gets its data; 0 shows it at once. */
    open fun getItemAnimDuration(): Long = 0

    override fun getItemViewType(position: Int) = getItemLayoutId(position)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CommonViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        // getOrNull sends both positions past the end of the data and null elements to the
        // placeholder.
        val item = data.getOrNull(position)
        if (item == null) {
            bindPlaceholder(holder, position)
        } else {
            onBindViewHolder(holder, position, item)
            // The row starts transparent and fades to full opacity over the given milliseconds;
            // placeholder rows are not animated.
            getItemAnimDuration().takeIf { it > 0 }?.let {
                holder.itemView.alpha = 0f
                holder.itemView.animate().alpha(1f).setDuration(it).start()
            }
        }
    }
}
