/*
 * Inserts ad pages into the reader's page flow and draws them. onNextPage and onPrevPage move a
 * page counter. Halfway through each configured interval, an ad is requested from the SDK that
 * getAdvSdkRandom returns. When the counter reaches a multiple of the interval, shouldShowAd lets
 * the caller swap an AdvPage in with showNextAdPage or showPrevAdPage, which keep the displaced
 * text page so the flip can be reverted or completed. A loaded ad is built into an
 * AdvPageContainer on the render thread, attached to the decor view on the main thread and painted
 * by drawAdPage, while touches on its recorded hit rects are forwarded to it. Counters and flags
 * are shared across these paths and across both threads through posted tasks.
 */
package com.lanlatra.novel.modules.reader.pagewidget

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanlatra.advlib.AdvLogo
import com.lanlatra.advlib.KSAdvSdkImpl
import com.lanlatra.advlib.NativeAdContainer
import com.lanlatra.advlib.TDAdvSdkImpl
import com.lanlatra.advlib.TDNativeAdvData
import com.lanlatra.advlib.TTAdvSdkImpl
import com.lanlatra.advlib.UnitAdError
import com.lanlatra.advlib.UnitAdvSdk
import com.lanlatra.advlib.UnitNativeAdv
import com.lanlatra.advlib.UnitNativeAdvData
import com.lanlatra.advlib.UnitNativeAdvDataList
import com.lanlatra.advlib.isExpressAdv
import com.lanlatra.basic.glide.GlideApp
import com.lanlatra.basic.glide.simpleImageTarget
import com.lanlatra.basic.util.ContextCompat
import com.lanlatra.basic.util.DateUtils
import com.lanlatra.basic.util.DimensionUtils
import com.lanlatra.basic.util.MainExecutor
import com.lanlatra.basic.util.MathUtils
import com.lanlatra.basic.util.ScreenUtils
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.basic.view.RenderThread
import com.lanlatra.novel.modules.reader.pagewidget.local.ReadSettingManager
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.TxtPage
import com.lanlatra.novel.skin.OnSkinChangedListener
import com.lanlatra.novel.skin.SimpleSkinManager
import com.lanlatra.repository.bean.AppConfig
import com.qq.e.ads.nativ.NativeExpressADView

import ext.view.text.setTextColorRes

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import java.util.HashMap

import kotlin.math.abs

/**
 * 阅读器插页广告辅助类
 */
class PageAdvHelper(private val loader: PageLoader) : OnSkinChangedListener {
    /**
     * Optional extra condition for isAdEnabled; when it is null, only the app config flag counts.
     */
    private var adEnabledChecker: (() -> Boolean)? = null

    /**
     * 广告页container
     */
    private var adPageContainer: AdvPageContainer? = null

    /**
     * Resolved from the loader's context in the first init block; decorView, inflation and the SDK
     * requests all use it.
     */
    private var activity: Activity
    /**
     * Gesture state for dispatchTouch, kept with the next four fields: set on ACTION_DOWN inside a
     * hit rect and reset on ACTION_UP or ACTION_CANCEL.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var touchTracking = false
    private var touchMoved = false
    private var touchDownTime: Long = 0
    /**
     * Lazy, so the window is first read when a container is added or removed.
     */
    private val decorView: ViewGroup by unsafeLazy { activity.window.decorView as ViewGroup }
    private var lookView: TextView? = null
    private var cardView: CardView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var logoView: AdvLogo? = null
    private var continueView: TextView? = null
    private var coverView: ReadPageImageView? = null
    private var nativeAdContainer: NativeAdContainer? = null
    private var iconView: ReadPageImageView? = null
    /**
     * The ad being shown; onAdLoaded destroys it when different data replaces it, and release
     * destroys it.
     */
    private var currentAdData: UnitNativeAdvData? = null
    /**
     * Hit rects of the clickable ad views, keyed by view. They are written and cleared in tasks
     * posted to MainExecutor and read by dispatchTouch; while the map is empty, no touch is
     * forwarded.
     */
    private val viewRects = HashMap<View, Rect>()

    /**
     * Kept so destroyExpressAd can destroy it when the next express ad arrives.
     */
    private var expressAdView: View? = null

    /**
     * Net page turns since the last reset: onNextPage adds one, onPrevPage subtracts one, and
     * cancelPageFlip takes back the last one. shouldShowAd and isMidAdSlot test it against the
     * interval.
     */
    private var pageCount = 0
    /**
     * Page mode the current container was built for; a different mode makes the load callbacks
     * drop the container and inflate a new one.
     */
    private var lastPageMode: PageMode? = null

    // 广告卡片背景色，按阅读背景下标取值
    private val bgColorRes = arrayOf(
        R.color.nb_read_adv_bg_1,
        R.color.nb_read_adv_bg_2,
        R.color.nb_read_adv_bg_3,
        R.color.nb_read_adv_bg_4,
        R.color.nb_read_adv_bg_5,
        R.color.nb_read_adv_bg_night
    )
    /**
     * True from the moment new ad data is put on the views until bindClickViews has bound it, so
     * each ad is bound once.
     */
    private var needsAdBind = false

    //下一页
    private var nextPage: TxtPage? = null

    //上一页
    private var prevPage: TxtPage? = null

    //当前页的类型
    private var pageType = 0

    //上一次页面的类型
    private var previousPageType = 0
    /**
     * Set by either load callback on error. It keeps isMidAdSlot true on every later forward turn,
     * so each turn retries, until loadAd clears it when a request starts.
     */
    private var adLoadFailed = false
    /**
     * Set only after an ad has been applied; shouldShowAd requires it, so no ad page is offered
     * before the first ad arrives.
     */
    var adPageEnabled = false

    // 取消翻页时用于回退页数计数
    private var pageDirection = 0

    /**
     * Elvis binds tighter than &&, so this reads as: config flag and (checker result, or true when
     * there is no checker).
     */
    val isAdEnabled: Boolean
        get() = AppConfig.getAppConfig().isReadAdvOpen() && adEnabledChecker?.invoke() ?: true

    fun setAdEnabledChecker(checker: (() -> Boolean)?) {
        adEnabledChecker = checker
    }

    /**
     * Set by release; posted tasks and the native listener's isDestroyed check it, so work queued
     * earlier does nothing afterwards.
     */
    private var released = false
    /**
     * Guards against overlapping requests: loadAd clears it, a load's main-thread task sets it
     * again, and onNextPage sets it at a mid slot so a failed or empty request can be retried.
     */
    private var adLoadAllowed = true

    init {
        // Set before anything else runs; the init block at the end of the class already starts a
        // load that needs it.
        activity = ContextCompat.getActivity(loader.mContext)
    }

    /**
     * Zeroes the counter and re-presents the current ad through onAdLoaded, which does not destroy
     * it because it is the same object. The container leaves the decor view right away, while
     * onAdLoaded's rebuild runs later on the render thread.
     */
    fun resetAdState() {
        pageCount = 0
        currentAdData?.let { onAdLoaded(it) }
        adPageContainer?.let { decorView.removeView(it) }
    }

    fun applyReadStyle() {
        // Does nothing until a container's card exists. getBgIndex selects one of the six entries
        // of bgColorRes, so it must be 0..5; the page style gives the text colours.
        cardView?.let {
            val bgIndex = ReadSettingManager.getInstance().getBgIndex()
            val bgColor = bgColorRes[bgIndex]
            val style = ReadSettingManager.getInstance().getPageStyle()
            titleView?.setTextColorRes(style.fontColor)
            descView?.setTextColorRes(style.fontColor)
            continueView?.setTextColorRes(style.continueTextColor)
            it.setCardBackgroundColor(DimensionUtils.getColor(activity, bgColor))
        }
    }


    /**
     * Backward flip. From a text page it swaps in a new AdvPage, keeping the text page as prevPage
     * and mCancelPage, and pageType -1 marks the ad page as entered backward. From the ad page it
     * goes on to prevPage if it was entered backward, or returns to nextPage if it was entered
     * forward. Returns false only when that target is null or not valid.
     */
    fun showPrevAdPage(): Boolean {
        return if (loader.mCurPage is AdvPage) {
            if (pageType == -1) {
                if (prevPage != null && prevPage!!.isValid()) {
                    loader.mCancelPage = loader.mCurPage
                    loader.mCurPage = prevPage
                    // Mirrors the onPrevPage call in showNextAdPage: adds one to pageCount and may
                    // start a load at a mid slot. pageDirection is zeroed right after, so
                    // cancelPageFlip leaves this count alone.
                    onNextPage()
                    pageDirection = 0
                    loader.afterPrevPage()
                    setPageType(-1)
                    true
                } else {
                    false
                }
            } else {
                if (nextPage != null && nextPage!!.isValid()) {
                    // The ad page was entered forward, so a backward flip returns to the text page
                    // it replaced, and the ad page becomes the cancel page.
                    val pv = loader.mCurPage
                    loader.mCurPage = nextPage
                    loader.mCancelPage = pv
                    loader.mPageView.refreshPage()
                    setPageType(-1)
                    true
                } else {
                    false
                }
            }

        } else {
            //是正文页
            prevPage = loader.mCurPage
            loader.mCurPage = AdvPage()
            loader.mCancelPage = prevPage
            loader.mPageView.refreshPage()
            setPageType(-1)
            true
        }
    }

    /**
     * Forward counterpart of showPrevAdPage; pageType 1 means the ad page was entered forward. On
     * the ad page with pageType 0, no branch matches and the result stays false.
     */
    fun showNextAdPage(): Boolean {
        var result = false
        if (loader.mCurPage is AdvPage) {
            if (pageType == 1) {
                if (nextPage != null && nextPage!!.isValid()) {
                    loader.mCancelPage = loader.mCurPage
                    loader.mCurPage = nextPage
                    // Undoes the loader's count of this turn, so a cancelled flip has nothing to undo.
                    onPrevPage()
                    pageDirection = 0
                    loader.afterNextPage()
                    setPageType(1)
                    result = true
                } else {
                    result = false
                }

            } else if (pageType == -1) {
                if (prevPage != null && prevPage!!.isValid()) {
                    val pv = loader.mCurPage
                    loader.mCurPage = prevPage
                    loader.mCancelPage = pv
                    loader.mPageView.refreshPage()
                    setPageType(1)
                    result = true
                } else {
                    result = false
                }
            }
        } else {
            //是正文页

            nextPage = loader.mCurPage
            loader.mCancelPage = nextPage
            loader.mCurPage = AdvPage()
            loader.mPageView.refreshPage()
            setPageType(1)
            result = true
        }
        return result
    }


    fun onNextPage() {
        Log.i("PageAdvHelper", "nextCount")
        // Once the counter is -8 or lower it restarts at zero, e.g. -9 becomes 0 and then 1, so
        // long backward reading cannot push the next ad far away. pageDirection -1 lets
        // cancelPageFlip take this turn back.
        if (pageCount <= -8) {
            pageCount = 0
        }
        pageCount++
        pageDirection = -1
        // With interval 6, the counter reaching 3 starts the request and reaching 6 lets
        // shouldShowAd pass.
        if (isMidAdSlot()) {
            adLoadAllowed = true
            loadAd()
        }

    }

    /**
     * Reverts a flip that did not complete. When the ad page is current, it restores mCancelPage
     * and returns true so the caller knows the page was swapped back. pageDirection is -1 after
     * onNextPage and +1 after onPrevPage, so the last counted turn is undone, e.g. 7 back to 6.
     */
    fun cancelPageFlip(): Boolean {

        var needReturn = false
        if (loader.mCurPage is AdvPage) {
            needReturn = true
            loader.mCurPage = loader.mCancelPage
        }

        if (pageDirection != 0) {
            pageCount += pageDirection
        }

        pageDirection = 0
        // setPageType moves the current type into previousPageType and restores the earlier one,
        // and the next line makes both equal. For example, pageType 1 with previous 0 ends as 0
        // and 0, so a second cancel changes no type.
        setPageType(previousPageType)
        previousPageType = pageType
        Log.i("PageAdvHelper", "pageCancel")
        return needReturn
    }

    /**
     * Backward counterpart of onNextPage: it has no lower-bound reset and never starts a load.
     */
    fun onPrevPage() {
        Log.i("PageAdvHelper", "prevCount")
        pageCount--
        pageDirection = 1
    }

    /**
     * Afterwards, posted view work is skipped and the native listener reports itself destroyed.
     */
    fun release() {
        currentAdData?.destroy()
        released = true
    }

    /**
     * At most one request is in flight, because the guard is cleared here. SDKs that report
     * express ads get expressCallback with a placement chosen by SDK class; an express SDK of any
     * other class gets no request, and the guard stays false until the next mid slot. Every other
     * SDK returns native data through nativeLoadListener.
     */
    fun loadAd() {
        if (!isAdEnabled) return
        if (!adLoadAllowed) return
        adLoadAllowed = false

        UnitAdvSdk.getAdvSdkRandom(AppConfig.getAppConfig().getAdvSdkConfig()).newNativeAdv()

        // Cleared as each request starts; either error callback sets it again.
        adLoadFailed = false
        val unitAdvSdk = UnitAdvSdk.getAdvSdkRandom(AppConfig.getAppConfig().getAdvSdkConfig())
        if (unitAdvSdk.isExpressAdv()) {
            adShowCount++
            Log.d("NNNNNNNN", (adShowCount % 3).toString())

            if (unitAdvSdk is TDAdvSdkImpl) {
                unitAdvSdk.newNativeAdv()
                    .loadExpressAdv("read_page", 1, activity, expressCallback)
            } else if (unitAdvSdk is TTAdvSdkImpl) {
                unitAdvSdk.newNativeAdv()
                    .loadExpressAdv("read_page2", 1, activity, expressCallback)
            } else if (unitAdvSdk is KSAdvSdkImpl) {
                unitAdvSdk.newNativeAdv()
                    .loadExpressAdv("read_page", 1, activity, expressCallback)
            }
        } else {
            unitAdvSdk.newNativeAdv()
                .loadNativeAdv("read_page", 1, nativeLoadListener)
        }
    }

    private var adShowCount = 0
    private var advDataList: UnitNativeAdvDataList<*>? = null
    private val expressCallback = object : UnitNativeAdv.TTAdvCallBack
    {
        // The previous express view is destroyed before the new one is stored. A null view is
        // ignored, and since adLoadAllowed stays false, nothing more loads until onNextPage
        // reaches a mid slot.
        override fun onExpressLoaded(view: View?, ad: TTNativeExpressAd?, width: Float?, height: Float?) {
            destroyExpressAd()
            view?.let {
                expressAdView = it
                onExpressAdLoaded(it)
            }

        }

        override fun onError(error: String?, code: Int) {
            adLoadFailed = true
        }
        override fun onClose() = Unit
    }

    /**
     * Only NativeExpressADView instances are destroyed here; other express views are simply
     * replaced.
     */
    fun destroyExpressAd() {
        expressAdView?.let {
            if (it is NativeExpressADView) {
                it.destroy()
            }
        }
    }

    private val nativeLoadListener = object : UnitNativeAdv.UnitNativeLoadListener {
        override fun onLoaded(dataList: UnitNativeAdvDataList<*>) {
            // Only the first item is shown; the remaining items stay in advDataList.
            advDataList = dataList
            onAdLoaded(dataList.remove(0))
        }

        override fun onError(error: UnitAdError) {
            adLoadFailed = true
            Log.i("PageAdvHelper", error.toString())
        }

        // Lets the SDK see the released flag.
        override fun isDestroyed(): Boolean {
            return released
        }
    }

    /**
     * Pages between ad pages; 0 disables both shouldShowAd and isMidAdSlot.
     */
    fun getAdInterval() = AppConfig.getAppConfig().getReadAdvInterval()

    fun getPageLoader() = loader

    fun shouldShowAd(): Boolean {
        // True for a positive counter that is a multiple of the interval, e.g. 5 and 10 for
        // interval 5, while 0 and negative counters fail. Interval 0 is rejected before the
        // modulo, so no division by zero occurs.
        return isAdEnabled && pageCount > 0 && getAdInterval().let { it != 0 && pageCount % it == 0 } && adPageEnabled
    }


    fun isAdPageOrDue(): Boolean {
        // Also true while the ad page itself is current.
        return if (loader.mCurPage is AdvPage) {
            true
        } else shouldShowAd()
    }


    fun isAdPageOrTimeDue(): Boolean {
        // Same test as isAdPageOrDue.
        return if (loader.mCurPage is AdvPage) {
            true
        } else shouldShowAd()
    }


    fun isMidAdSlot(): Boolean {
        val interval = getAdInterval()
        if (interval == 0) return false
        // True halfway through an interval or after a failed load, e.g. counters 3, 9 and 15 for
        // interval 6. With interval 1, interval / 2 is 0, so every counter matches. Kotlin
        // remainders keep the sign, so -3 with interval 6 gives -3 and does not match.
        return (pageCount % interval == interval / 2) || adLoadFailed
    }

    fun getBgColorRes(): Array<Int> {
        return bgColorRes
    }


    fun setCurrentAdData(data: UnitNativeAdvData?) {
        currentAdData = data
    }

    fun setPageType(type: Int) {
        // Each call saves the outgoing type, which cancelPageFlip restores.
        previousPageType = pageType
        pageType = type
    }


    fun setExpressAdView(view: View?) {
        expressAdView = view
    }

    /**
     * 这里的返回状态只能告诉外部，点击的点是否在广告附近
     */
    fun dispatchTouch(event: MotionEvent): PageView.OnTouchResult {
        // Forwards taps on the ad's hit rects to the container. Events outside every rect return
        // NOT and leave the tracking state untouched. ACTION_DOWN is forwarded but still returns
        // NOT, so the page view sees it too. Only moves within the touch slop and an UP before the
        // long-press timeout return TRUE; a larger move hands the gesture to the page flip.
        if (adPageContainer == null) return PageView.OnTouchResult.NOT
        val viewConfiguration = ViewConfiguration.get(activity)
        var isPointIn = false
        for ((_, value) in viewRects) {
            if (ViewUtils.isTouchInRect(event, value)) {
                isPointIn = true
                break
            } else {
                Log.i("PageAdvHelper", "x:${event.x}y:${event.y}rect:$value")
            }
        }
        if (isPointIn) {
            Log.i("PageAdvHelper", "action:${event.action}")
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchMoved = false
                    touchDownX = event.x
                    touchDownY = event.y
                    touchDownTime = System.currentTimeMillis()
                    touchTracking = true
                    currentAdData?.let { data ->
                        if (data.adType == 1) {
                            bindClickViews()
                        }
                    }
                    adPageContainer?.dispatchTouchEvent(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (touchTracking) {
                        // The slop is checked on each axis; once it is exceeded, touchMoved stays
                        // true until the gesture ends.
                        if (abs(event.x - touchDownX) > viewConfiguration.scaledTouchSlop ||
                            abs(event.y - touchDownY) > viewConfiguration.scaledTouchSlop
                        ) {
                            touchMoved = true
                        }
                        if (!touchMoved) {
                            adPageContainer?.dispatchTouchEvent(event)
                            return PageView.OnTouchResult.TRUE
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val alreadyMoved = touchMoved
                    touchTracking = false
                    touchMoved = false
                    if (alreadyMoved) {
                        return PageView.OnTouchResult.NOT
                    }
                    // A tap is an UP within the long-press timeout after the down; a slower
                    // release returns NOT and is not forwarded.
                    val isClick =
                        System.currentTimeMillis() - touchDownTime < ViewConfiguration
                            .getLongPressTimeout()
                    if (isClick) {
                        adPageContainer?.dispatchTouchEvent(event)
                        return PageView.OnTouchResult.TRUE
                    }
                }
                // The tracking state resets without forwarding the cancel to the container.
                MotionEvent.ACTION_CANCEL -> {
                    touchTracking = false
                    touchMoved = false
                }
            }
        }
        return PageView.OnTouchResult.NOT
    }

    fun bindClickViews() {
        // Registers lookView and coverView as the clickable views of nativeAdContainer for the
        // current ad. It needs the views of a container built by onAdLoaded, and repeated calls do
        // nothing until the next ad sets needsAdBind.
        if (!needsAdBind) return
        currentAdData?.bindViews(
            nativeAdContainer as ViewGroup, null, listOf(
                lookView as View, coverView as View
            )
        )
        needsAdBind = false
    }

    fun drawAdPage(canvas: Canvas) {
        // Paints nothing until a container exists.
        adPageContainer?.drawContent(canvas)
    }

    fun onTouchEvent(e: MotionEvent): PageView.OnTouchResult {
        // Ad touch handling applies only while an AdvPage is current.
        return if (loader.mCurPage is AdvPage) {
            dispatchTouch(e)
        } else {
            PageView.OnTouchResult.NOT
        }

    }

    override fun onSkinChanged(skin: String) {
        applyReadStyle()
    }

    fun addViewToDecor(view: View) {
        // Posted to the main thread and skipped after release. Index 0 places the container
        // beneath the decor view's other children in drawing order.
        MainExecutor.post {
            if (released) return@post
            decorView.addView(view, 0)
        }
    }

    /**
     * Given to the cover and icon views, so a finished image load redraws the current page, unless
     * the helper has been released.
     */
    private val imageChangedCallback: () -> Unit = {
        MainExecutor.post { if (!released) loader.mPageView.drawCurPage(false) }
    }

    /**
     * Paints the frame of a page: the background and title or the bottom strip, then a status line
     * with the battery, the time, the reading progress and a centered tip, placed 18dp above the
     * bottom edge.
     */
    fun drawReaderOverlay(canvas: Canvas, isUpdate: Boolean) {
        val context = loader.mContext
        val bgWidth = loader.mDisplayWidth
        val bgHeight = loader.mDisplayHeight
        val marginWidth = loader.mMarginWidth
        val batteryPaint = loader.mBatteryPaint
        val tipPaint = loader.mTipPaint
        val batteryLevel = loader.mBatteryLevel
        val batteryRect = loader.mBatteryRect
        val bgPaint = loader.mBgPaint
        val bgColor = loader.mBgColor
        val bottomBarHeight = loader.mBottomBarHeight
        // 18dp, used as the fallback title position and to place the status line above the bottom
        // edge.
        val overlayHeight = DimensionUtils.dp2px(context, 18f)
        tipPaint.color = loader.mTipColor

        // With isUpdate false, the whole page background and the chapter title are drawn. With
        // isUpdate true, only the bottom strip behind the status line is repainted.
        if (!isUpdate) {
            canvas.drawRect(0F, 0F, bgWidth.toFloat(), bgHeight.toFloat(), loader.mBgPaint)
            //绘制标题
            if (loader.mStatus == PageLoader.STATUS_FINISH && loader.mChapterListPrepared) {
                val chapters = loader.mChapterList
                // The title is drawn only when mStatus is STATUS_FINISH, the chapter list is ready
                // and the current position lies inside it.
                if (chapters != null && chapters.size > loader.mCurChapterPos) {
                    tipPaint.color = loader.mTitleColor
                    tipPaint.textSize = DimensionUtils.dp2pxF(context, 12f)
                    val y =
                        if (loader.mTitleOffsetY > 0) loader.mTitleOffsetY - tipPaint.fontMetrics.top else overlayHeight - tipPaint.fontMetrics.top
                    canvas.drawText(loader.mChapterList[loader.mCurChapterPos].title, marginWidth.toFloat(), y, tipPaint)
                }
            }
        } else {
            //画底部背景
            bgPaint.color = bgColor
            // Repaints from 2dp below the top of the bottom bar down to the bottom edge.
            canvas.drawRect(0F, (bgHeight - bottomBarHeight + DimensionUtils.dp2px(context, 2f)).toFloat(), bgWidth.toFloat(), bgHeight.toFloat(), bgPaint)
        }
        tipPaint.color = loader.mTipColor
        // The line sits 16dp above the bottom edge (18dp minus 2dp), and the battery body spans
        // from 3dp above blockTop to 3dp below it.
        val blockTop = bgHeight - overlayHeight + DimensionUtils.dp2pxF(context, 2f)
        val blockWidth = DimensionUtils.dp2pxF(context, 13f)
        val blockHeight = DimensionUtils.dp2pxF(context, 6f)
        val blockRadius = DimensionUtils.dp2pxF(context, 1f)
        val batPadding = DimensionUtils.dp2pxF(context, 1f)
        val blockLinePadding = blockTop - blockHeight / 2
        val blockLeft = marginWidth.toFloat()
        val blockRight = blockLeft + blockWidth
        // batteryRect is reused for the outline, the fill and the battery head, so these three
        // blocks must run in this order.
        batteryRect.left = blockLeft
        batteryRect.right = blockRight
        batteryRect.top = blockLinePadding
        batteryRect.bottom = batteryRect.top + blockHeight
        //绘制边框
        batteryPaint.style = Paint.Style.STROKE
        batteryPaint.strokeWidth = DimensionUtils.dp2pxF(context, 0.5f)
        canvas.drawRoundRect(batteryRect, blockRadius, blockRadius, batteryPaint)
        //绘制电量
        batteryRect.left = blockLeft + batPadding
        batteryRect.right = blockRight - batPadding
        batteryRect.top = blockLinePadding + batPadding
        batteryRect.bottom = batteryRect.top + blockHeight - 2 * batPadding
        // The fill width scales with batteryLevel. The inner width is 13dp minus 2dp of padding,
        // 11dp, so level 40 gives 4.4dp; levels outside 0..100 would overrun or invert the fill.
        batteryRect.right = batteryRect.left + (batteryRect.right - batteryRect.left) * (batteryLevel / 100.0f)
        batteryPaint.style = Paint.Style.FILL
        canvas.drawRect(batteryRect, batteryPaint)

        // 绘制电池头
        val batteryHeadWidth = DimensionUtils.dp2pxF(context, 1.2f)
        val batteryHeadHeight = DimensionUtils.dp2pxF(context, 1.6f)
        batteryRect.left = blockRight + DimensionUtils.dp2pxF(context, 0.5f)
        batteryRect.right = batteryRect.left + batteryHeadWidth
        // The head is centered vertically on the body and sits 0.5dp to its right.
        batteryRect.top = blockLinePadding + blockHeight / 2 - batteryHeadHeight / 2
        batteryRect.bottom = batteryRect.top + batteryHeadHeight
        canvas.drawRect(batteryRect, batteryPaint)
        //绘制当前时间
        val date = DateUtils.getCurrentTime()
        tipPaint.textSize = DimensionUtils.dp2pxF(context, 9f)
        // The time starts 7dp right of the battery, with its baseline 0.5dp above the battery's
        // bottom.
        canvas.drawText(date, blockRight + DimensionUtils.dp2pxF(context, 7f), blockLinePadding + blockHeight - DimensionUtils.dp2pxF(context, 0.5f), tipPaint)
        //绘制阅读进度
        loader.getReadProgress()?.let {
            tipPaint.textSize = DimensionUtils.dp2pxF(context, 9f)
            val percent = MathUtils.formatDecimal(it * 100, 2) + "%"
            // Right-aligned to the margin; skipped when getReadProgress returns null.
            canvas.drawText(percent, bgWidth - tipPaint.measureText(percent) - marginWidth, blockTop + DimensionUtils.dp2pxF(context, 3f), tipPaint)
        }

        //绘制底部广告提示语
        val tipText = "广告是为了更多精品好书"
        tipPaint.textSize = DimensionUtils.dp2px(context, 9f).toFloat()
        // Centered horizontally, on the same baseline as the progress text.
        canvas.drawText(tipText, bgWidth / 2f - tipPaint.measureText(tipText) / 2, blockTop + DimensionUtils.dp2pxF(context, 3f), tipPaint)
    }

    fun onAdLoaded(data: UnitNativeAdvData) {
        // The earlier ad data is destroyed right away, before the new data is set on the render
        // thread; the same data shown anew is kept.
        if (currentAdData !== data) currentAdData?.destroy()
        RenderThread.post {
            setCurrentAdData(data)
            // A page mode change drops the old container and its hit rects, and so does a container
            // made for an express ad, whose native views are not the ones bound here, so a fresh
            // container is inflated. The old one leaves the decor view and the rects are cleared on
            // the main thread, where touches read them.
            if (lastPageMode != loader.mPageMode || adPageContainer?.let { !holdsNativeViews(it) } == true) {
                lastPageMode = loader.mPageMode
                val old = adPageContainer
                adPageContainer = null
                MainExecutor.post { old?.let { decorView.removeView(it) }; viewRects.clear() }
            }
            var container = adPageContainer
            if (container == null) {
                // Inflated against decorView without attaching it, then measured and laid out
                // exactly at the reader's display size, so the children have sizes and positions
                // before the container joins the window.
                val newContainer = LayoutInflater.from(activity)
                    .inflate(
                        R.layout.layout_reader_page_adv,
                        decorView,
                        false
                    ) as AdvPageContainer
                container = newContainer
                adPageContainer = newContainer
                val look = newContainer.findViewById<TextView>(R.id.tv_look)
                lookView = look
                cardView = newContainer.findViewById<CardView>(R.id.cardView)
                titleView = newContainer.findViewById<TextView>(R.id.tv_title)
                descView = newContainer.findViewById<TextView>(R.id.tv_desc)
                continueView = newContainer.findViewById<TextView>(R.id.tv_continue)
                logoView = newContainer.findViewById<AdvLogo>(R.id.iv_logo)
                val cover = newContainer.findViewById<ReadPageImageView>(R.id.iv_cover)
                cover.setImageDrawableChangedListener(imageChangedCallback)
                coverView = cover
                val icon = newContainer.findViewById<ReadPageImageView>(R.id.iv_icon)
                icon.setImageDrawableChangedListener(imageChangedCallback)
                iconView = icon
                val adContainer = newContainer.findViewById<NativeAdContainer>(R.id.native_container)
                adContainer.isInReadPage = true
                nativeAdContainer = adContainer
                nativeAdContainer?.setPadding(0, 0, 0, 0)
                newContainer.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        loader.mDisplayWidth,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        loader.mDisplayHeight,
                        View.MeasureSpec.EXACTLY
                    )
                )
                newContainer.layout(
                    0, 0, newContainer.measuredWidth, newContainer
                        .measuredHeight
                )
                // Attaches the container and records the hit rects of the look and cover views on
                // the main thread. On API 19 and above, each rect is shifted down by the status
                // bar height.
                MainExecutor.post {
                    addViewToDecor(newContainer)
                    val rect = ViewUtils.getViewRect(look)
                    val coverRect = ViewUtils.getViewRect(cover)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        val statusBarHeight = ScreenUtils.getStatusBarHeight(ContextCompat.getActivity(look.context))
                        rect.top += statusBarHeight
                        rect.bottom += statusBarHeight
                        coverRect.top += statusBarHeight
                        coverRect.bottom += statusBarHeight
                    }
                    viewRects[look] = rect
                    viewRects[cover] = coverRect
                }
                // Styling and skin registration run once for each newly inflated container.
                applyReadStyle()
                SimpleSkinManager.register(activity, this@PageAdvHelper)
            }
            // Puts the ad's content on the views on the main thread, skipped after release.
            MainExecutor.post {
                if (released) return@post
                titleView?.text = data.title
                logoView?.setType(data.adType)
                descView?.text = data.desc
                val img: ImageView = coverView!!
                val radius = DimensionUtils.dp2px(img.context, 4f)
                // The cover gets 4dp rounded top corners after a center crop, and a
                // TDNativeAdvData receives the same transformation; the icon is circle-cropped.
                val transformation = RoundedCornersTransformation(
                    radius,
                    0,
                    RoundedCornersTransformation.CornerType.TOP
                )
                if (data is TDNativeAdvData) {
                    data.setImageTransformation(transformation)
                }
                GlideApp.with(img).load(data.imageUrl).transform(CenterCrop(), transformation)
                    .into(simpleImageTarget(img))
                GlideApp.with(img).load(data.iconUrl).circleCrop().into(simpleImageTarget(iconView!!))
                needsAdBind = true
                // Ads of any other type are bound at once; type 1 waits for the first touch down
                // in dispatchTouch.
                if (data.adType != 1) {
                    bindClickViews()
                }
                // Ad pages are enabled, and the next request is allowed, only once an ad's content
                // is on the views.
                adPageEnabled = true
                adLoadAllowed = true
            }
        }

    }

    /**
     * True for a container inflated by onAdLoaded, whose cover is the one stored in coverView;
     * onExpressAdLoaded never sets coverView, so its containers fail this test.
     */
    private fun holdsNativeViews(container: View) = container.findViewById<View>(R.id.iv_cover) === coverView

    /**
     * Express counterpart of onAdLoaded: no text, images or click binding. The express view goes
     * into the container's frame, and its rect is the only hit rect recorded.
     */
    fun onExpressAdLoaded(data: View) {
        RenderThread.post {
            // As in onAdLoaded, and a container that holds the native views (their hit rects, not
            // the express view's) is dropped too.
            if (lastPageMode != loader.mPageMode || adPageContainer?.let { holdsNativeViews(it) } == true) {
                lastPageMode = loader.mPageMode
                val old = adPageContainer
                adPageContainer = null
                MainExecutor.post { old?.let { decorView.removeView(it) }; viewRects.clear() }
            }
            var container = adPageContainer
            if (container == null) {
                val newContainer = LayoutInflater.from(activity)
                    .inflate(
                        R.layout.layout_reader_page_adv,
                        decorView,
                        false
                    ) as AdvPageContainer
                container = newContainer
                newContainer.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        loader.mDisplayWidth,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        loader.mDisplayHeight,
                        View.MeasureSpec.EXACTLY
                    )
                )
                newContainer.layout(
                    0, 0, newContainer.measuredWidth, newContainer
                        .measuredHeight
                )
                // Unlike onAdLoaded, styling and skin registration run inside this main-thread
                // task.
                MainExecutor.post {
                    addViewToDecor(newContainer)
                    val rect = ViewUtils.getViewRect(data)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        val statusBarHeight = ScreenUtils.getStatusBarHeight(ContextCompat.getActivity(activity))
                        rect.top += statusBarHeight
                        rect.bottom += statusBarHeight
                    }
                    viewRects[data] = rect
                    applyReadStyle()
                    SimpleSkinManager.register(activity, this@PageAdvHelper)
                }
            }
            // A new container is stored in adPageContainer only by the task below, once the
            // express view is in its frame, so until then dispatchTouch and drawAdPage still find
            // none. The native views are hidden in that task.
            val tempContainer: AdvPageContainer = container
            MainExecutor.post {
                val flContainer = tempContainer.findViewById<View>(R.id.native_container)
                flContainer.visibility = View.INVISIBLE
                val expressFrame = tempContainer.findViewById<FrameLayout>(R.id.cccccccccc)
                expressFrame.removeAllViews()
                expressFrame.addView(data)
                adPageContainer = tempContainer
            }
            // Like the end of onAdLoaded, this enables ad pages and allows the next request,
            // unless the helper has been released.
            MainExecutor.post {
                if (released) return@post
                adPageEnabled = true
                adLoadAllowed = true
            }
        }
    }

    var paint = Paint().apply { isAntiAlias = true }

    init {
        // Property initializers and init blocks run in declaration order, so this block must stay
        // below expressCallback and nativeLoadListener for them to exist when the first request
        // starts.
        loadAd()
    }
}
