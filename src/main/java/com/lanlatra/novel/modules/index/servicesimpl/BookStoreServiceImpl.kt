/*
 * Registered through @ServicesImpl as the BookStoreService, this hands out a new
 * IndexBookStoreChildFragment for each bookstore pager position.
 */
package com.lanlatra.novel.modules.index.servicesimpl

import androidx.fragment.app.Fragment
import cn.fxlcy.component.services.annotation.ServicesImpl
import com.lanlatra.navel.services.BookStoreService
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreChildFragment

@ServicesImpl(BookStoreService::class)
class BookStoreServiceImpl : BookStoreService {

    /**
     * Position 1 becomes the girl page; any other position becomes the boys page.
     */
    override fun getBookStoreFragment(position: Int): Fragment = IndexBookStoreChildFragment.newInstance(position)
}
