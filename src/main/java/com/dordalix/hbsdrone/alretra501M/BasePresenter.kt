/*
 * Every presenter must supply a start() method.
 */
package com.dordalix.hbsdrone.alretra501M

interface BasePresenter {
    fun start()
}
