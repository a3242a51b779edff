// Stands for the code that the Kotlin Android Extensions plugin would generate from
// res/layout/activity_card_package.xml: one property per view id of that layout that the code uses.
package kotlinx.android.synthetic.main.activity_card_package

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.client.tarot.android.widget.pagestatelayout.PageStateLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.iv_charge_preminum: ImageView
    get() = findViewById<ImageView>(R.id.iv_charge_preminum)

val Activity.psl_state: PageStateLayout
    get() = findViewById<PageStateLayout>(R.id.psl_state)

val Activity.rv_list: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_list)

val Activity.srl_refresh: SmartRefreshLayout
    get() = findViewById<SmartRefreshLayout>(R.id.srl_refresh)
