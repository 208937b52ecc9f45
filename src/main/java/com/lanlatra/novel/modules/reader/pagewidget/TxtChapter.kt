package com.lanlatra.novel.modules.reader.pagewidget

/** One chapter of a book, as shipped in assets/books/<bookId>.json. */
data class TxtChapter(val title: String = "", val content: String = "")
