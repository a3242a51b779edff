// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/activity_crash.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.activity_crash

import android.app.Activity
import android.widget.TextView
import com.jalbeza.baselibrary.R

val Activity.tv_content: TextView
    get() = findViewById<TextView>(R.id.tv_content)
