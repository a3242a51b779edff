/*
 * Screen that hosts ChooseOrderFragment in a shared list layout and passes it the orders the
 * calling page has already selected. start puts that JSON string into the intent under
 * parSelOrderJson. initData reads it back into selectedOrderJson. initView then builds the
 * fragment from that field with a true flag and places it in fl_fragment_content.
 */
package com.client.tarot.android.module.feedback.choose

import android.content.Context
import android.content.Intent
import app.util2.FragmentSwitcher
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.activity.BaseActivity

/**
 * 订单列表页面
 *
 * 需要传入的变量:
 *
 * parSelOrderJson 母页面的订单列表 String json
 *
 *
 * - [companion object]
 *
 * start(Context context, String parSelOrderJson)
 *
 */
class ChooseOrderListActivity : BaseActivity() {

    companion object {
        /**
         * @param parSelOrderJson 母页面传入的已经被选择的order
         */
        @JvmStatic
        fun start(context: Context?, parSelOrderJson: String? = null) {
            // With a null context nothing is started, so callers may pass a context that might be
            // absent.
            if (context == null) return
            val intent = Intent(context, ChooseOrderListActivity::class.java)
            intent.putExtra("parSelOrderJson", parSelOrderJson)
            context?.startActivity(intent)
        }
    }

    /**
     * 母页面传入的已选择的订单列表json
     */
    private var selectedOrderJson: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_common_list
    }

    override fun initData() {
        super.initData()
        // A missing extra gives null, which reaches the fragment unchanged.
        selectedOrderJson = intent.getStringExtra("parSelOrderJson")
    }

    override fun initView() {
        val chooseOrderFragment =
            ChooseOrderFragment.newInstance(true, selectedOrderJson)
        FragmentSwitcher.replaceFragment(
            supportFragmentManager,
            chooseOrderFragment,
            R.id.fl_fragment_content
        )
    }
}
