/*
 * A FrameLayout that exposes draw, so the ad page's layout can be rendered onto the reader's page
 * canvas.
 */
package com.lanlatra.novel.modules.reader.pagewidget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/** The root of the ad page's layout, drawn into the page canvas. */
class AdvPageContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun drawContent(canvas: Canvas) = draw(canvas)
}
