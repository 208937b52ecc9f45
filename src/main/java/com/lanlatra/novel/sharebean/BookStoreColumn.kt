/*
 * Gives the four titled columns of a bookstore page in a fixed order. Only the first depends on
 * the gender: 2 gives the girls' picks, any other value the boys'.
 */
package com.lanlatra.novel.sharebean

/** A column of the bookstore page: 0 recommend, 1 new, 2 final, 3 heat. */
data class BookStoreColumn(val title: String) {
    companion object {
        @JvmStatic
        fun getColumns(gender: Int): List<BookStoreColumn> = listOf(
            BookStoreColumn(if (gender == 2) "Picks for girls" else "Picks for boys"),
            BookStoreColumn("New books"),
            BookStoreColumn("Finished classics"),
            BookStoreColumn("Hot now"),
        )
    }
}
