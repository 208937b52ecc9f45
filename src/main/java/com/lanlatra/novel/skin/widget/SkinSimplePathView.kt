/*
 * Path view that switches to night colors and background when SimpleSkinManager's skin is named
 * night, and back when it is named light. The night and light values are read once from XML.
 * onSkinChanged runs only through the shared executor and ignores its argument, reading the
 * current skin name instead.
 */
package com.lanlatra.novel.skin.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.lanlatra.basic.widget.SimplePathView
import com.lanlatra.novel.skin.OnSkinChangedListener
import com.lanlatra.novel.skin.SimpleSkinManager
import com.lanlatra.simple_skin_lib.R

class SkinSimplePathView(context: Context, attrs: AttributeSet?) : SimplePathView(context, attrs), OnSkinChangedListener {

    private val skinExecutor = createSkinExecutor(this)

    private val nightPathBgColor: Int

    private var pathBgColor: Int

    private val nightBgRes: Int

    private val bgRes: Int

    private val nightPathStrokeColor:Int

    private val pathStrokeColor: Int
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinSimplePathView)
        // Int.MIN_VALUE marks a night color that was not set; an unset light color is transparent,
        // as SimplePathView draws it. For the resource ids, 0 means none.
        nightPathBgColor =typedArray.getColor(R.styleable.SkinSimplePathView_skin_night_pathBgColor, Int.MIN_VALUE)
        pathBgColor = typedArray.getColor(R.styleable.SkinSimplePathView_pathBgColor, Color.TRANSPARENT)

        nightBgRes = typedArray.getResourceId(R.styleable.SkinSimplePathView_skin_night_bg, 0)
        bgRes = typedArray.getResourceId(R.styleable.SkinSimplePathView_android_background, 0)

        nightPathStrokeColor = typedArray.getColor(R.styleable.SkinSimplePathView_skin_night_pathStrokeColor, Int.MIN_VALUE)
        pathStrokeColor = typedArray.getColor(R.styleable.SkinSimplePathView_pathStrokeColor, Color.TRANSPARENT)
        typedArray.recycle()
        // Applies the night values right away when the view is inflated while the night skin is
        // current.
        if ("night" == SimpleSkinManager.getSkinName()) {
            onSkinChanged("night")
        }
    }



    override fun onSkinChanged(skin: String) {
        // Nothing runs unless the executor's first check found skinning enabled for this view.
        skinExecutor.runIfNightSkin {
            val skinName = SimpleSkinManager.getSkinName()
            if ("night" == skinName) {
                if (nightPathBgColor != Int.MIN_VALUE) {
                    setPathBgColor(nightPathBgColor)
                }
                if (nightPathStrokeColor != Int.MIN_VALUE) {
                    setPathStrokeColor(nightPathStrokeColor)
                }
                if (nightBgRes != 0) {
                    setBackgroundResource(nightBgRes)
                }
            } else if ("light" == skinName){
                if (nightPathBgColor != Int.MIN_VALUE) {
                    setPathBgColor(pathBgColor)
                }
                if (nightPathStrokeColor != Int.MIN_VALUE) {
                    setPathStrokeColor(pathStrokeColor)
                }
                if (nightBgRes != 0) {
                    // With no android:background resource, bgRes is 0, and
                    // setBackgroundResource(0) clears the background.
                    setBackgroundResource(bgRes)
                }
            }
        }
    }


}
