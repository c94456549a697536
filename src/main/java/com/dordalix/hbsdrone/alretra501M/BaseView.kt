/*
 * Views receive a presenter of type T and set up from a nullable View.
 */
package com.dordalix.hbsdrone.alretra501M

import android.view.View

interface BaseView<T> {
    fun setPresenter(presenter: T)
    fun initViews(view: View?)
}
