/*
 * Opens the reader. It takes the CollBookBean from the intent, loads the chapters in
 * assets/books/<bookId>.json (or 0.json), and opens a PageLoader on them before the PageView is
 * sized. The loader's ad helper is released together with the activity.
 */
package com.lanlatra.novel.modules.reader

import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.lanlatra.basic.gson.AppGson
import com.lanlatra.novel.modules.reader.pagewidget.PageLoader
import com.lanlatra.novel.modules.reader.pagewidget.PageView
import com.lanlatra.novel.modules.reader.pagewidget.TxtChapter
import com.lanlatra.novel.sharebean.reader.CollBookBean

/** The reader (route /reader/detail): the pages of the book in the extra "book"; book 0
 * when none is given or no file holds that book. */
class ReadActivity : AppCompatActivity() {
    lateinit var pageLoader: PageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate and before any content view is
        // set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val book = intent.getSerializableExtra(EXTRA_BOOK) as? CollBookBean ?: CollBookBean()
        // The asset list is matched by exact file name: bookId 42 needs books/42.json, and any
        // other id falls back to 0.json.
        val file = "${book.bookId}.json".takeIf { it in assets.list("books")!! } ?: "0.json"
        val chapters = assets.open("books/$file").reader().use {
            AppGson.gson.fromJson(it, Array<TxtChapter>::class.java).toList()
        }
        val pageView = PageView(this)
        setContentView(pageView)
        pageLoader = PageLoader(pageView).apply { openBook(chapters) }
        pageView.pageLoader = pageLoader
    }

    override fun onDestroy() {
        super.onDestroy()
        pageLoader.mAdvHelper.release()
    }

    companion object {
        const val EXTRA_BOOK = "book"
    }
}
