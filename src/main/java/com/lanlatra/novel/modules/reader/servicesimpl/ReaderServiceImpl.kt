/*
 * Implements the reader service's book-sharing call. It first shows a loading indicator on the
 * hosting screen, but only when that screen is a BaseView. It then loads the book cover through
 * Glide as a centre-cropped, blurred bitmap sized to the full screen. The outcome goes to
 * ShareBookListener together with the presenter, context and book.
 */
package com.lanlatra.novel.modules.reader.servicesimpl

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import cn.fxlcy.component.services.annotation.ServicesImpl
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanlatra.basic.glide.GlideApp
import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.basic.util.ContextCompat
import com.lanlatra.basic.util.ScreenUtils
import com.lanlatra.navel.services.ReaderService
import com.lanlatra.novel.sharebean.reader.CollBookBean
import jp.wasabeef.glide.transformations.BlurTransformation

@ServicesImpl(ReaderService::class)
class ReaderServiceImpl : ReaderService {

    override fun shareBook(context: Context, collBookBean: CollBookBean) {
        // The `as?` cast gives null when the context's activity is not a BaseView; no loading is
        // shown then, and ShareBookListener receives null.
        val presenter: BaseView? = ContextCompat.getActivity(context, Activity::class.java) as? BaseView
        presenter?.showLoading()
        GlideApp.with(context)
            .asBitmap()
            .load(collBookBean.cover)
            .transform(CenterCrop(), BlurTransformation(25, 10))
            .listener(ShareBookListener(presenter, context, collBookBean))
            .into(object : CustomTarget<Bitmap>(
                ScreenUtils.getScreenWidth(context),
                ScreenUtils.getScreenHeight(context)
            ) {
                // Left empty: the loaded bitmap is handled by the request listener, which Glide
                // calls before this target.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }
}
