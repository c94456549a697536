// The views of layout activity_login that the screen names directly (the retired Kotlin Android
// Extensions generated these): each is a findViewById of its id.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dordalix.hbsdrone.R

/**
 * Each getter runs findViewById again on every read and caches nothing; it throws a
 * NullPointerException through !! when the current content view lacks the id.
 */
val Activity.login: Button get() = findViewById<Button>(R.id.login)!!
val Activity.loginLay: LinearLayout get() = findViewById<LinearLayout>(R.id.loginLay)!!
val Activity.loginName: EditText get() = findViewById<EditText>(R.id.loginName)!!
val Activity.loginPassword: EditText get() = findViewById<EditText>(R.id.loginPassword)!!
val Activity.forgetPassword: TextView get() = findViewById<TextView>(R.id.forgetPassword)!!
val Activity.toRegist: TextView get() = findViewById<TextView>(R.id.toRegist)!!
val Activity.telephoneLogin: TextView get() = findViewById<TextView>(R.id.telephoneLogin)!!
/**
 * The property takes its id's name exactly, underscores included, because each getter is named
 * after the id it finds.
 */
val Activity.login_terms_explain: TextView get() = findViewById<TextView>(R.id.login_terms_explain)!!
