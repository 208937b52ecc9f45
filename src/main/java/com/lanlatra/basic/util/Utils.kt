/*
 * Small app-wide helpers: lazy values, route lookup, fonts, screen sizes, formatting, main-thread
 * posting and view geometry.
 */
package com.lanlatra.basic.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * No locking is done, so this is only for values read on one thread.
 */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/** The class name of the activity registered for this route path. */
fun String.routeClass(): String =
    ARouter.getInstance().build(this).also { LogisticsCenter.completion(it) }.destination.name

object TypefaceCompat {
    /**
     * A null context gives null; the loaded font is given the requested style through
     * Typeface.create.
     */
    @JvmStatic
    fun getTypeface(context: Context?, fontId: Int, style: Int): Typeface? =
        context?.let { ResourcesCompat.getFont(it, fontId) }?.let { Typeface.create(it, style) }
}

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        // Looked up by name in the platform's resources; the result is 0 when the identifier is
        // missing.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}

object Arrays {
    /**
     * A null list or an index out of range gives null.
     */
    @JvmStatic
    fun <T> getOrNull(list: List<T>?, index: Int): T? = list?.getOrNull(index)
}

object StringUtils {
    /** 9800 -> "9800字", 123456 -> "12.3万字". */
    @JvmStatic
    fun formatWordCount(count: Long): String =
        if (count < 10000) "${count}字" else MathUtils.formatDecimal(count / 10000.0, 1) + "万字"
}

object MathUtils {
    /**
     * The pattern has exactly digits decimal places, so 1.25 with 1 digit gives "1.3" and 2 with 1
     * digit gives "2.0". Separators follow the default locale.
     */
    @JvmStatic
    fun formatDecimal(value: Double, digits: Int): String =
        DecimalFormat("0." + "0".repeat(digits)).apply { roundingMode = RoundingMode.HALF_UP }.format(value)
}

object DateUtils {
    /**
     * Hours 00–23 and minutes, read from the device clock.
     */
    @JvmStatic
    fun getCurrentTime(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
}

object MainExecutor {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(action: () -> Unit) {
        // Always queued, even when called from the main thread, so the action runs after the
        // current work.
        handler.post(action)
    }
}

object ViewUtils {
    /** The view's bounds in its topmost parent, also while that is not attached to a window. */
    @JvmStatic
    fun getViewRect(view: View): Rect {
        // Starts at the view's own size, then adds each ancestor's left and top; scroll offsets
        // and translations are not included.
        val rect = Rect(0, 0, view.width, view.height)
        var v: View? = view
        while (v != null) {
            rect.offset(v.left, v.top)
            // Stops when the parent is not a View, which is at the root whether the view is
            // attached or not.
            v = v.parent as? View
        }
        return rect
    }

    /**
     * rawX and rawY are screen coordinates, truncated to ints before the test.
     */
    @JvmStatic
    fun isTouchInRect(event: MotionEvent, rect: Rect) = rect.contains(event.rawX.toInt(), event.rawY.toInt())
}
