/*
 * Paginates chapter text for the display size and tracks the current page. openBook sets the
 * chapters and page 0. prepareDisplay, which PageView calls once its size is known, clears the
 * per-chapter page cache and finds the current page again. next and prev first consult mAdvHelper,
 * which may show an ad page in between. pageCancel returns to mCancelPage, and drawPage renders
 * either the ad or the text lines into PageView's bitmap.
 */
package com.lanlatra.novel.modules.reader.pagewidget

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.BatteryManager
import com.lanlatra.basic.util.DimensionUtils
import com.lanlatra.basic.util.ScreenUtils
import com.lanlatra.novel.modules.reader.pagewidget.local.ReadSettingManager
import com.lanlatra.novel.sharebean.reader.TxtPage

/**
 * Splits a book's chapters into pages for the display, turns them and draws the current one.
 * Every turn goes through [mAdvHelper], which puts an ad page in between.
 */
class PageLoader(val mPageView: PageView) {
    val mContext: Context = mPageView.context
    var mDisplayWidth = ScreenUtils.getScreenWidth(mContext)
    var mDisplayHeight = ScreenUtils.getScreenHeight(mContext)
    val mMarginWidth = DimensionUtils.dp2px(mContext, 15f)
    private val mMarginHeight = DimensionUtils.dp2px(mContext, 40f)
    val mBottomBarHeight = DimensionUtils.dp2px(mContext, 18f)
    val mTitleOffsetY = 0
    var mPageMode = PageMode.NONE

    private val mPageStyle = ReadSettingManager.getInstance().getPageStyle()
    val mBgColor = DimensionUtils.getColor(mContext, mPageStyle.bgColor)
    val mTipColor = DimensionUtils.getColor(mContext, mPageStyle.fontColor)
    val mTitleColor = mTipColor
    val mBgPaint = Paint().apply { color = mBgColor }
    val mBatteryPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = mTipColor }
    val mTipPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val mBatteryRect = RectF()
    var mBatteryLevel = 100
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = mTipColor
        textSize = DimensionUtils.sp2px(mContext, 18f)
    }

    var mStatus = STATUS_LOADING
    var mChapterListPrepared = false
    var mChapterList: List<TxtChapter> = emptyList()
    var mCurPage: TxtPage? = null
    /**
     * The page that was current before the last text turn of next or prev. pageCancel returns to
     * it unless the ad helper deals with the cancel.
     */
    var mCancelPage: TxtPage? = null
    val mCurChapterPos get() = mCurPage?.chapterPos ?: 0
    /**
     * Maps a chapter index to its pages at the current display size. Cleared whenever that size
     * changes.
     */
    private val mPageCache = HashMap<Int, List<TxtPage>>()

    // Last: the helper reads the members above when it is created.
    val mAdvHelper = PageAdvHelper(this)

    fun openBook(chapters: List<TxtChapter>) {
        mChapterList = chapters
        mChapterListPrepared = true
        mStatus = STATUS_FINISH
        // Needs at least one chapter, and chapter 0 must hold some non-blank text; otherwise
        // indexing page 0 throws.
        mCurPage = pages(0)[0]
    }

    /** The view's size is known: paginate again for it, keeping the place in the chapter. */
    fun prepareDisplay(width: Int, height: Int) {
        mDisplayWidth = width
        mDisplayHeight = height
        mPageCache.clear()
        // Keeps the page index, clamped to the new last page: page 7 of a chapter that now has 5
        // pages becomes page 4. An ad page stays current unchanged.
        mCurPage?.takeIf { it !is AdvPage }?.let { mCurPage = pages(it.chapterPos).let { l -> l[minOf(it.position, l.lastIndex)] } }
    }

    /** The pages of a chapter: its paragraphs broken into lines that fit the width, lines grouped by the height. */
    fun pages(chapterPos: Int): List<TxtPage> = mPageCache.getOrPut(chapterPos) {
        val width = (mDisplayWidth - 2 * mMarginWidth).toFloat()
        val lines = ArrayList<String>()
        // Each non-blank line of the content is one paragraph, trimmed and indented by two
        // full-width spaces.
        for (paragraph in mChapterList[chapterPos].content.split("\n").filter { it.isNotBlank() }) {
            var rest = "\u3000\u3000" + paragraph.trim()
            while (rest.isNotEmpty()) {
                // breakText counts the characters that fit the width. Forcing at least 1 makes a
                // glyph wider than the line still advance, so the loop ends. For example, 50
                // characters with 20 fitting per line give lines of 20, 20 and 10.
                val count = mTextPaint.breakText(rest, true, width, null).coerceAtLeast(1)
                lines.add(rest.substring(0, count))
                rest = rest.substring(count)
            }
        }
        // Lines per page come from the height left after the top margin and the bottom bar. For
        // example, (2000 - 120 - 54) / 50 = 36.5 gives 36 lines, and the count is never below 1.
        val perPage = ((mDisplayHeight - mMarginHeight - mBottomBarHeight) / mTextPaint.fontSpacing).toInt().coerceAtLeast(1)
        lines.chunked(perPage).mapIndexed { i, pageLines -> TxtPage(chapterPos, i, pageLines) }
    }

    /**
     * The next page of the chapter, else the first page of the next chapter, else null at the end
     * of the book.
     */
    private fun nextPageOf(page: TxtPage) = pages(page.chapterPos).getOrNull(page.position + 1)
        ?: if (page.chapterPos + 1 < mChapterList.size) pages(page.chapterPos + 1).first() else null

    private fun prevPageOf(page: TxtPage) = pages(page.chapterPos).getOrNull(page.position - 1)
        ?: if (page.chapterPos > 0) pages(page.chapterPos - 1).last() else null

    fun next(): Boolean {
        val cur = mCurPage ?: return false
        // The end-of-book check applies only to text pages; from an ad page, the turn always
        // reaches the helper.
        if (cur !is AdvPage && nextPageOf(cur) == null) return false
        mAdvHelper.onNextPage()
        // When the helper shows an ad page, mCurPage and mCancelPage are left as they were.
        if (mAdvHelper.isAdPageOrDue() && mAdvHelper.showNextAdPage()) return true
        mCancelPage = cur
        return afterNextPage()
    }

    fun prev(): Boolean {
        val cur = mCurPage ?: return false
        if (cur !is AdvPage && prevPageOf(cur) == null) return false
        mAdvHelper.onPrevPage()
        if (mAdvHelper.isAdPageOrDue() && mAdvHelper.showPrevAdPage()) return true
        mCancelPage = cur
        return afterPrevPage()
    }

    /** Turns from the current page to the text page after it. */
    fun afterNextPage(): Boolean {
        mCurPage = nextPageOf(mCurPage ?: return false) ?: return false
        mPageView.refreshPage()
        return true
    }

    fun afterPrevPage(): Boolean {
        mCurPage = prevPageOf(mCurPage ?: return false) ?: return false
        mPageView.refreshPage()
        return true
    }

    /** A flip was abandoned: the page before it becomes current again. */
    fun pageCancel() {
        // If cancelPageFlip returns true, the helper has dealt with the cancel and the saved page
        // is not restored. The page is redrawn either way.
        if (!mAdvHelper.cancelPageFlip()) mCurPage = mCancelPage
        mPageView.refreshPage()
    }

    /** The fraction of the book read up to the end of the current page. */
    fun getReadProgress(): Double? = mCurPage?.let {
        (it.chapterPos + (it.position + 1.0) / pages(it.chapterPos).size) / mChapterList.size
    }

    /** Draws the current page; with isUpdate only the bottom status line of a text page is redrawn. */
    fun drawPage(bitmap: Bitmap, isUpdate: Boolean) {
        val canvas = Canvas(bitmap)
        val page = mCurPage
        // An ad page gets only the background and the helper's drawing, with no battery read and
        // no text.
        if (page is AdvPage) {
            canvas.drawColor(mBgColor)
            mAdvHelper.drawAdPage(canvas)
            return
        }
        // Registering a null receiver reads the sticky battery intent without subscribing. If
        // there is no intent or no level, the last level is kept.
        mBatteryLevel = mContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.getIntExtra(BatteryManager.EXTRA_LEVEL, mBatteryLevel) ?: mBatteryLevel
        mAdvHelper.drawReaderOverlay(canvas, isUpdate)
        if (isUpdate || page == null) return
        // fontMetrics.top is negative, so the first baseline puts the tallest glyph top on the
        // margin: 120 - (-40) = 160.
        var y = mMarginHeight - mTextPaint.fontMetrics.top
        for (line in page.lines) {
            canvas.drawText(line, mMarginWidth.toFloat(), y, mTextPaint)
            y += mTextPaint.fontSpacing
        }
    }

    companion object {
        const val STATUS_LOADING = 1
        const val STATUS_FINISH = 2
    }
}
