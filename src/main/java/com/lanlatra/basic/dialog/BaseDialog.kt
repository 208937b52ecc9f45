/*
 * Dialog base with no title bar, whose findViewById throws a NullPointerException instead of
 * returning null for a missing id.
 */
package com.lanlatra.basic.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatDialog

open class BaseDialog(context: Context) : AppCompatDialog(context) {
    init { supportRequestWindowFeature(Window.FEATURE_NO_TITLE) }
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!
}
