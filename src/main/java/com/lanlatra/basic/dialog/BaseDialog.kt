package com.lanlatra.basic.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDialog

open class BaseDialog(context: Context) : AppCompatDialog(context) {
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!
}
