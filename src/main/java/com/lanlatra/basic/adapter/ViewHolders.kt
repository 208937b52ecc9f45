/*
 * Row holders that inflate their own layout into the parent RecyclerView and offer short setters
 * for child views by id. SimpleViewHolder does the inflation and the typed lookup.
 * CommonViewHolder adds text, image and click helpers on top.
 */
package com.lanlatra.basic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestBuilder
import android.graphics.drawable.Drawable
import com.lanlatra.basic.util.load

/**
 * The layout is inflated against the parent for its layout params but not attached; RecyclerView
 * attaches it.
 */
open class SimpleViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    open fun bind(position: Int) {
    }

    /**
     * The view type comes from the caller, as in findViewById<TextView>(id).
     */
    fun <T : View> findViewById(id: Int): T = itemView.findViewById(id)
}

class CommonViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) : SimpleViewHolder(parent, layoutId) {

    fun setText(id: Int, text: CharSequence?) {
        findViewById<TextView>(id).text = text
    }

    /** Shows a drawable or colour resource. */
    fun setImage(id: Int, resId: Int) {
        findViewById<ImageView>(id).setImageResource(resId)
    }

    /**
     * Goes through ImageView.load: the options run on Glide's request before it loads into the
     * view.
     */
    fun setImage(id: Int, url: String?, options: RequestBuilder<Drawable>.() -> Unit) {
        findViewById<ImageView>(id).load(url, options)
    }

    /**
     * Clicks on the whole row, not on a child view.
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }
}
