package com.lanlatra.novel.sharebean

import java.io.Serializable

/** A book as the bookstore lists it. */
data class SimpleNovelBean(
    val bookId: Long = 0,
    val title: String? = null,
    val cover: String? = null,
    val score: Float = 0f,
    val intro: String? = null,
    val author: String? = null,
    val category: String? = null,
    val wordCount: Long = 0,
) : Serializable
