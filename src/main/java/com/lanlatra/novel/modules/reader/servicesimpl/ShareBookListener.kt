/*
 * A Glide RequestListener for a cover fetched for sharing. On success it writes the bitmap as
 * book_cover.jpg in the cache folder, where ShareProvider serves it. It then starts a chooser with
 * that content URI and the book title. On failure it shows a toast. Either way it hides the given
 * view's loading, if there is a view.
 */
package com.lanlatra.novel.modules.reader.servicesimpl

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.CollBookBean
import java.io.File

/**
 * Shares the loaded (blurred) cover with the book's title through the system chooser; hides the
 * loading that shareBook showed.
 */
class ShareBookListener(
    private val presenter: BaseView?,
    private val context: Context,
    private val collBookBean: CollBookBean
) : RequestListener<Bitmap> {

    override fun onResourceReady(
        resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean
    ): Boolean {
        // The chooser's apps read the image through ShareProvider.
        File(context.cacheDir, "book_cover.jpg").outputStream().use { resource.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The URI authority is the package name plus .fileprovider. Its last segment must match
        // the cache file name that ShareProvider opens.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://${context.packageName}.fileprovider/book_cover.jpg"))
            .putExtra(Intent.EXTRA_TEXT, collBookBean.title)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, null))
        presenter?.hideLoading()
        // Returning false lets Glide still deliver the result to its target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        presenter?.hideLoading()
        Toast.makeText(context, R.string.share_book_failed, Toast.LENGTH_SHORT).show()
        return false
    }
}
