/*
 * Provides a two-page fragment pager on the given fragment's child fragment manager. Each page's
 * fragment comes from BookStoreService, with an empty Fragment used when the service or its result
 * is null.
 */
package com.lanlatra.novel.modules.index.adpater

import androidx.fragment.app.Fragment
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.basic.component.getService
import com.lanlatra.navel.services.BookStoreService

class IndexBookStoreClassifyPagerAdapter(
    fragment: Fragment,
) : BaseDynamicFragmentPagerAdapter(fragment.childFragmentManager) {

    val bookStoreService = getService(BookStoreService::class.java)

    override fun getPageCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return bookStoreService?.getBookStoreFragment(position) ?: Fragment()
    }
}
