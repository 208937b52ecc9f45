package com.lanlatra.novel.modules.reader.pagewidget

/** How pages turn; the reader turns them without animation. */
enum class PageMode { NONE }
