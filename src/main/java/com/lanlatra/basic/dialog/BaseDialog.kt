package com.lanlatra.basic.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

open class BaseDialog(context: Context) : AppCompatDialog(context)
