/*
 * Glide helpers for ImageView: a one-line load with extra options, plus shared default and cover
 * options.
 */
package com.lanlatra.basic.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

fun ImageView.load(url: String?, options: RequestBuilder<Drawable>.() -> Unit = {}) {
    // The options block runs after load, so it can add placeholders or transforms; the default
    // block loads the URL plainly.
    Glide.with(this).load(url).apply(options).into(this)
}

/** Grey until loaded or when the image cannot load. */
fun applyDefaultOptions(builder: RequestBuilder<Drawable>, context: Context): RequestBuilder<Drawable> =
    builder.placeholder(ColorDrawable(Color.LTGRAY)).error(ColorDrawable(Color.LTGRAY))

/** A book cover: the default options, cropped to the view with rounded corners. */
fun RequestBuilder<Drawable>.applyCoverDefaults(context: Context): RequestBuilder<Drawable> =
    applyDefaultOptions(this, context).transform(CenterCrop(), RoundedCorners(DimensionUtils.dp2px(context, 4f)))
