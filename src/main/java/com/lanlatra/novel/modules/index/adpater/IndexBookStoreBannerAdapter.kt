/*
 * Banner adapter that binds each BookstoreBanner's cover URL into the banner's image view.
 */
package com.lanlatra.novel.modules.index.adpater

import com.lanlatra.basic.util.applyDefaultOptions
import com.lanlatra.basic.util.load
import com.lanlatra.novel.modules.index.bean.BookstoreBanner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/** Shows each banner's picture. */
class IndexBookStoreBannerAdapter(banners: List<BookstoreBanner>) : BannerImageAdapter<BookstoreBanner>(banners) {

    override fun onBindView(holder: BannerImageHolder, data: BookstoreBanner, position: Int, size: Int) {
        // Loads through the Glide helper with a grey placeholder and error image, so a missing or
        // failed cover shows grey.
        holder.imageView.load(data.cover) {
            applyDefaultOptions(this, holder.imageView.context)
        }
    }
}
