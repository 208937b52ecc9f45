/*
 * The two calls a screen implements to show and hide its loading state.
 */
package com.lanlatra.basic.mvp

interface BaseView {
    fun showLoading()

    fun hideLoading()
}
