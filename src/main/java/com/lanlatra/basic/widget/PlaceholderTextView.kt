/*
 * Text view that draws a light grey block inside its padding while its text is empty.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows a plain grey bar in place of its text while it has no text.
 */
open class PlaceholderTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * A fixed light grey, not taken from attributes or skins.
     */
    private val placeholderPaint = Paint().apply { color = 0xFFEEEEEE.toInt() }

    override fun onDraw(canvas: Canvas) {
        // Nothing else is drawn in this case, not even a hint.
        if (text.isEmpty()) {
            canvas.drawRect(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(),
                (height - paddingBottom).toFloat(), placeholderPaint)
        } else {
            super.onDraw(canvas)
        }
    }
}
