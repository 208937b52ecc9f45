/*
 * Reads the asset bookstore_<gender>.json through the fragment's context, parses it with the
 * shared Gson into a BookstoreBean and gives it to the fragment's adapter.
 */
package com.lanlatra.novel.modules.index.presenter

import com.lanlatra.basic.gson.AppGson
import com.lanlatra.novel.modules.index.bean.BookstoreBean
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreChildFragment

/** Loads a page's BookstoreBean from the bookstore data file of its gender. */
class IndexBookStoreChildPresenter(private val view: IndexBookStoreChildFragment) {

    fun loadData(gender: Int) {
        // Runs on the calling thread. A missing asset makes open throw.
        val json = view.requireContext().assets.open("bookstore_$gender.json").reader().use { it.readText() }
        view.adapter.bookstoreBean = AppGson.gson.fromJson(json, BookstoreBean::class.java)
    }
}
