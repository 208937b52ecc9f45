/*
 * Shows one bookstore page in a RecyclerView whose adapter holds the parsed BookstoreBean. The
 * pager position that newInstance stores in the arguments picks the gender, and the gender picks
 * the asset the presenter reads. The first load waits for onLazyLoad from the pager base class. A
 * swipe-to-refresh reloads the same asset.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.huazhen.library.kotlin.id
import com.lanlatra.basic.fragment.BasePager2Fragment
import com.lanlatra.novel.MainActivity
import com.lanlatra.novel.modules.index.adpater.IndexBookStoreChildContentRvAdapter
import com.lanlatra.novel.modules.index.presenter.IndexBookStoreChildPresenter
import com.lanlatra.novel.modules_index.R

/** One bookstore page: the rows of one gender, with placeholders until its data is loaded. */
class IndexBookStoreChildFragment : BasePager2Fragment(R.layout.fragment_index_bookstore_child) {

    val recyclerView: RecyclerView by id<RecyclerView>(R.id.recyclerView)

    val refreshLayout: SwipeRefreshLayout by id<SwipeRefreshLayout>(R.id.refreshLayout)

    val presenter = IndexBookStoreChildPresenter(this)

    /** The gender of this page: 2 girl, 1 boys. */
    val loadParams: Int by lazy { if (requireArguments().getInt(POSITION) == 1) 2 else 1 }

    /** Kept across the page's views, which the pager re-creates when the tabs reverse. */
    val adapter by lazy {
        // Built on first use, in onViewCreated. It calls requireContext, so it must not be touched
        // before the fragment is attached. The callback opens the classify screen only when the
        // host is MainActivity.
        IndexBookStoreChildContentRvAdapter(requireContext(), loadParams) {
            (activity as? MainActivity)?.showClassify()
        }
    }

    /** True once the page has been shown and its data asked for. */
    var isLoaded = false
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener {
            presenter.loadData(loadParams)
            // loadData returns only after the bean is set, so the spinner can be cleared right
            // away.
            refreshLayout.isRefreshing = false
        }
    }

    override fun onLazyLoad() {
        presenter.loadData(loadParams)
        // Set after the load, so a load that throws leaves it false.
        isLoaded = true
    }

    companion object {
        private const val POSITION = "position"

        /**
         * The position is the only argument, and loadParams reads it back.
         */
        @JvmStatic
        fun newInstance(position: Int) = IndexBookStoreChildFragment().apply { arguments = bundleOf(POSITION to position) }
    }
}
