/*
 * An ImageView that calls one listener after every setImageDrawable, so code waiting for an image
 * can react once the drawable is in place.
 */
package com.lanlatra.novel.modules.reader.pagewidget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

/** An ImageView that tells a listener whenever its drawable changes. */
class ReadPageImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private var listener: (() -> Unit)? = null

    /**
     * A later call replaces the earlier listener.
     */
    fun setImageDrawableChangedListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        listener?.invoke()
    }
}
