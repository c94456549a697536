/*
 * Starts the H501M and H117S activities from a given Context by building an explicit Intent for
 * each. When a Bundle is given, its entries are copied into the Intent's extras. The object holds
 * no state.
 */
package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dordalix.hbsdrone.alretra117S.H117SActivity

object ActivitysManager {
    
    @JvmStatic
    fun startH501MActivity(context: Context, bundle: Bundle) {
        context.startActivity(Intent(context, H501MActivity::class.java).putExtras(bundle))
    }
    
    @JvmStatic
    fun startH117SActivity(context: Context, bundle: Bundle) {
        context.startActivity(Intent(context, H117SActivity::class.java).putExtras(bundle))
    }
    
    /**
     * Overload for callers with nothing to pass: the Intent is started without extras.
     */
    @JvmStatic
    fun startH117SActivity(context: Context) {
        context.startActivity(Intent(context, H117SActivity::class.java))
    }
    
}
