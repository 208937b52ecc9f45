/*
 * Thin wrappers over Glide's RequestManager and RequestBuilder. GlideApp picks the manager for a
 * context or a view, and GlideRequests starts a request. Each GlideRequest method forwards to the
 * builder and wraps what it returns, ending with into.
 */
package com.lanlatra.basic.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target

/** The app's Glide entry: requests with the app's own options. */
object GlideApp {
    /**
     * Requests follow the lifecycle Glide finds for this context, which is application-wide for a
     * context that is not an activity.
     */
    @JvmStatic
    fun with(context: Context) = GlideRequests(Glide.with(context))

    @JvmStatic
    fun with(view: View) = GlideRequests(Glide.with(view))
}

class GlideRequests(private val manager: RequestManager) {
    fun load(model: Any?) = GlideRequest(manager.load(model))

    /**
     * Starts a request that decodes to a Bitmap; load decodes to a Drawable.
     */
    fun asBitmap() = GlideRequest(manager.asBitmap())
}

class GlideRequest<T>(private val builder: RequestBuilder<T>) {
    /**
     * Every call returns a new wrapper around the builder Glide gives back, so the results must be
     * chained.
     */
    fun load(model: Any?) = GlideRequest(builder.load(model))

    /** Applies the transformations in order. */
    fun transform(vararg transformations: Transformation<Bitmap>) = GlideRequest(builder.transform(*transformations))

    fun listener(listener: RequestListener<T>) = GlideRequest(builder.listener(listener))

    /** The options of a small round icon. */
    fun circleCrop() = GlideRequest(builder.circleCrop())

    /**
     * Starts the load and returns the same target.
     */
    fun <Y : Target<T>> into(target: Y): Y = builder.into(target)
}

/** Shows the loaded drawable in the view. */
fun simpleImageTarget(view: ImageView): Target<Drawable> = DrawableImageViewTarget(view)
