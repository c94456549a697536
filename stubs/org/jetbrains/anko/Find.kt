// Stand-in for Anko's org.jetbrains.anko.find (Anko is not served): a typed findViewById.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id)!!
