/*
 * Hosts its screens as fragments in the content view.
 */
package com.lanlatra.novel

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreClassifyFragment
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreFragment

/** The launcher: the bookstore home, and the classify screen over it when asked for. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragments, so adding the home again
        // would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, IndexBookStoreFragment()).commit()
        }
    }

    fun showClassify() {
        val home = supportFragmentManager.findFragmentById(android.R.id.content)!!
        // The newest fragment in the container is found, so a second call while the classify
        // screen is showing does nothing.
        if (home is IndexBookStoreClassifyFragment) return
        // Home is hidden, not removed, so it keeps its state; Back pops the transaction, which
        // removes the classify screen and shows home again.
        supportFragmentManager.beginTransaction().hide(home).add(android.R.id.content, IndexBookStoreClassifyFragment())
            .addToBackStack(null).commit()
    }
}
