/*
 * Process-wide store of one value per class, with a list of listeners per class. setData stores
 * the value and then notifies. A listener may ask to be told the current value when it is added.
 */
package com.lanlatra.basic.global

/**
 * App-wide values, one per class, with listeners told of each change.
 */
class Global private constructor() {

    interface OnDataChangedListener<T> {
        fun onDataChanged(data: T?)
    }

    /**
     * A class that was never set and one set to null both read as null.
     */
    private val data = HashMap<Class<*>, Any?>()
    private val listeners = HashMap<Class<*>, MutableList<OnDataChangedListener<*>>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getData(cls: Class<T>): T? = data[cls] as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> setData(cls: Class<T>, value: T?) {
        data[cls] = value
        // Notifies a copy of the list, so a listener can remove itself while it is being told.
        listeners[cls]?.toList()?.forEach { (it as OnDataChangedListener<T>).onDataChanged(value) }
    }

    /** With notifyNow the listener is told the current value at once. */
    fun <T> addOnDataChangedListener(cls: Class<T>, listener: OnDataChangedListener<T>, notifyNow: Boolean) {
        // Adding the same listener twice makes it get each change twice; remove takes off one
        // copy.
        listeners.getOrPut(cls) { ArrayList() }.add(listener)
        if (notifyNow) {
            listener.onDataChanged(getData(cls))
        }
    }

    fun <T> removeOnDataChangedListener(cls: Class<T>, listener: OnDataChangedListener<T>) {
        listeners[cls]?.remove(listener)
    }

    companion object {
        private val instance = Global()

        @JvmStatic
        fun getInstance() = instance
    }
}
