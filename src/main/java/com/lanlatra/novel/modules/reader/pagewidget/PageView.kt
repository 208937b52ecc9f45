/*
 * Renders the loader's current page into an off-screen bitmap the size of the view, and copies it
 * to the screen in onDraw. Touches go to the ad helper first, then become taps or drags that call
 * next, prev or pageCancel. pageLoader must be set before the view is sized or touched.
 */
package com.lanlatra.novel.modules.reader.pagewidget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Shows the loader's current page. A tap on the right half turns forward, on the left half back;
 * a drag turns towards where it goes and is cancelled when the finger comes back.
 */
class PageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    enum class OnTouchResult { NOT, TRUE }

    lateinit var pageLoader: PageLoader
    private var mPageBitmap: Bitmap? = null
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var mDownX = 0f
    private var mMoved = false

    // 1 after a drag turned forward, -1 back, 0 when it turned nothing
    private var mFlip = 0

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        pageLoader.prepareDisplay(w, h)
        drawCurPage(false)
    }

    override fun onDraw(canvas: Canvas) {
        mPageBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    fun drawCurPage(isUpdate: Boolean) {
        // Until the first size change there is no bitmap, so nothing is drawn.
        mPageBitmap?.let {
            pageLoader.drawPage(it, isUpdate)
            invalidate()
        }
    }

    fun refreshPage() = drawCurPage(false)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A TRUE result means the helper consumed the event, and the page logic never sees it.
        if (pageLoader.mAdvHelper.onTouchEvent(event) == OnTouchResult.TRUE) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.x
                mMoved = false
                mFlip = 0
            }
            // Only the first move past the touch slop decides a drag; later moves are ignored
            // until the next down.
            MotionEvent.ACTION_MOVE -> if (!mMoved && abs(event.x - mDownX) > mTouchSlop) {
                mMoved = true
                mFlip = if (event.x < mDownX) (if (pageLoader.next()) 1 else 0) else (if (pageLoader.prev()) -1 else 0)
            }
            MotionEvent.ACTION_UP -> when {
                !mMoved -> if (event.x > width / 2) pageLoader.next() else pageLoader.prev()
                // A drag that turned a page is undone if the finger lifts near its start or past
                // it. After a forward flip (mFlip 1) from x 500, lifting at 495 with slop 16 gives
                // -5 > -16, so the turn is cancelled.
                mFlip != 0 && (event.x - mDownX) * mFlip > -mTouchSlop -> pageLoader.pageCancel()
            }
            MotionEvent.ACTION_CANCEL -> if (mFlip != 0) pageLoader.pageCancel()
        }
        return true
    }
}
