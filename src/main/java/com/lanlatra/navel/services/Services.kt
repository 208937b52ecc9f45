/*
 * Service interfaces for sharing a book from the reader and for the bookstore page of each gender
 * tab.
 */
package com.lanlatra.navel.services

import android.content.Context
import androidx.fragment.app.Fragment
import com.lanlatra.novel.sharebean.reader.CollBookBean

interface ReaderService {
    fun shareBook(context: Context, collBookBean: CollBookBean)
}

interface BookStoreService {
    /** The bookstore page of the gender at this tab position. */
    fun getBookStoreFragment(position: Int): Fragment?
}
