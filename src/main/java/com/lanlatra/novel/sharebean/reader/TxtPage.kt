/*
 * One page of paginated text. isValid is false for a page without lines, such as an AdvPage built
 * with defaults.
 */
package com.lanlatra.novel.sharebean.reader

/** One page of a chapter: its chapter, its place in the chapter and its lines. */
open class TxtPage(val chapterPos: Int = 0, val position: Int = 0, val lines: List<String> = emptyList()) {
    fun isValid() = lines.isNotEmpty()
}
