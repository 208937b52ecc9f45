// Stand-in for com.huazhen.library.kotlin (a view-binding helper library, not served by a
// registry): property delegates that find a view by id on first use.
package com.huazhen.library.kotlin

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

private class Lazy<R, V>(private val find: (R) -> V) : ReadOnlyProperty<R, V> {
    private var value: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): V = (value ?: find(thisRef).also { value = it }) as V
}

/** A view of the holder's item view. */
fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
    Lazy { it.itemView.findViewById<V>(id) }

/** A view of the fragment's current view (found on each use: a pager re-creates its pages' views). */
fun <V : View> Fragment.id(id: Int): ReadOnlyProperty<Fragment, V> = ReadOnlyProperty { f, _ -> f.requireView().findViewById<V>(id) }
