/*
 * Models of one bookstore page; every field defaults to null, so a missing section is null rather
 * than an empty list.
 */
package com.lanlatra.novel.modules.index.bean

import com.lanlatra.novel.sharebean.SimpleNovelBean

/** The data of one bookstore page. */
data class BookstoreBean(
    val banners: List<BookstoreBanner>? = null,
    val recommendsNovel: List<SimpleNovelBean>? = null,
    val newNovel: List<SimpleNovelBean>? = null,
    val classicNovel: List<SimpleNovelBean>? = null,
    val heatNovel: List<SimpleNovelBean>? = null,
)

data class BookstoreBanner(val cover: String? = null)
