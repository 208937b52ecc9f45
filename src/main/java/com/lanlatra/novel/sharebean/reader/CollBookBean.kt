package com.lanlatra.novel.sharebean.reader

import java.io.Serializable

/** A book on the shelf, as the reader opens it. */
data class CollBookBean(
    val bookId: Long = 0,
    val title: String = "",
    val author: String = "",
    val cover: String? = null,
) : Serializable
