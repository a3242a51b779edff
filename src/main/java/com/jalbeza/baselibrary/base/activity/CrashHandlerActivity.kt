/*
 * Screen that shows the text from the ERROR_JSON extra in a scrollable text view and sets a title
 * on its action bar.
 */
package com.jalbeza.baselibrary.base.activity

import android.text.method.ScrollingMovementMethod
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import kotlinx.android.synthetic.main.activity_crash.*

class CrashHandlerActivity : BaseActivity() {



    override fun getLayoutId() = R.layout.activity_crash

    override fun initView() {

        // getStringExtra returns null when the extra is absent, which leaves the text view empty.
        val txt = intent.getStringExtra("ERROR_JSON")

        tv_content?.text = txt
        tv_content?.movementMethod = ScrollingMovementMethod.getInstance()
        // Long lines stay unwrapped and scroll sideways instead.
        tv_content?.setHorizontallyScrolling(true)
        tv_content?.isFocusable = true
    }


    override fun onActionBarInit(actionBar: ActionBarView?) {
        super.onActionBarInit(actionBar)
        actionBar?.setMode(1)
        actionBar?.setTitle("Crash调试工具")
    }

    companion object {

    }
}
