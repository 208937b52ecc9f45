/*
 * View that draws one vector path read from its attributes. The path and colours are parsed once
 * in init. The setters replace a colour and redraw, and onDraw fills and then strokes the same
 * path with one shared paint.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.PathParser
import com.lanlatra.novel.R

/**
 * Draws the path of its pathData attribute (SVG path syntax, in pixels) filled with pathBgColor
 * and outlined with pathStrokeColor.
 */
open class SimplePathView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val path: Path
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bgColor: Int
    private var strokeColor: Int

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimplePathView)
        // Without pathData the path is empty and nothing is drawn; the path is not scaled to the
        // view's size.
        path = typedArray.getString(R.styleable.SimplePathView_pathData)?.let { PathParser.createPathFromPathData(it) } ?: Path()
        // Unset colours default to transparent, so that part stays invisible.
        bgColor = typedArray.getColor(R.styleable.SimplePathView_pathBgColor, Color.TRANSPARENT)
        strokeColor = typedArray.getColor(R.styleable.SimplePathView_pathStrokeColor, Color.TRANSPARENT)
        typedArray.recycle()
    }

    fun setPathBgColor(color: Int) {
        bgColor = color
        invalidate()
    }

    fun setPathStrokeColor(color: Int) {
        strokeColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The fill goes first so the outline sits on top; the stroke keeps Paint's default width
        // of 0, which draws a hairline.
        paint.style = Paint.Style.FILL
        paint.color = bgColor
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        canvas.drawPath(path, paint)
    }
}
