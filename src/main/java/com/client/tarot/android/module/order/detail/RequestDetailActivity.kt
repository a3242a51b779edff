/*
 * Shows what a user submitted with a reading order. The order id, type, status and speed flag
 * arrive as intent extras. Type, status and speed are rendered in initView. initOthers asks the
 * view model for the detail, and showDetail fills in the question, situation, picture grid and
 * people list each time detailLiveData emits.
 */
package com.client.tarot.android.module.order.detail

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.client.common.databean.PersonalDataModel
import com.client.common.databean.RequestDetailBean
import com.client.tarot.android.R
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.order.reading.PurePhotoAdapter
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView

/**
 * The request a user submitted with a reading order: question, situation, pictures and the people
 * it is about. Type 7 is a ceremony order, whose request comes from the ceremony endpoint.
 */
class RequestDetailActivity : BaseVMActivity<RequestDetailViewModel>() {
    /**
     * All four are read from the intent in initData and stay null when an extra is missing.
     */
    private var orderId: Long? = null
    private var type: Int? = null
    private var status: Int? = null
    private var speed: Boolean? = null
    private val photoAdapter by lazy { PurePhotoAdapter() }

    companion object {
        @JvmStatic
        fun launch(context: Context?, orderId: Long?, type: Int?, status: Int?, speed: Boolean?) {
            // The values are nullable, so they are stored as Serializable extras. initData reads
            // them back with getSerializableExtra and a safe cast.
            val intent = Intent(context, RequestDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("type", type)
            intent.putExtra("status", status)
            intent.putExtra("speed", speed)
            context?.startActivity(intent)
        }
    }

    override fun getViewModelClass(): Class<RequestDetailViewModel> = RequestDetailViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_request_detail

    override fun initData() {
        super.initData()
        orderId = intent.getSerializableExtra("orderId") as? Long
        type = intent.getSerializableExtra("type") as? Int
        status = intent.getSerializableExtra("status") as? Int
        speed = intent.getSerializableExtra("speed") as? Boolean
    }

    override fun onActionBarInit(actionBar: ActionBarView?) {
        actionBar?.setTitle(R.string.submission_details)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_request_detail_type)?.text = OrderDisplayHelper.getTypeText(type)
        findViewById<TextView>(R.id.tv_request_detail_status)?.text = OrderDisplayHelper.getStatusText(status)
        // Only an explicit true shows the speed mark; false and null hide it.
        findViewById<View>(R.id.tv_request_detail_speed)?.visibility = if (speed == true) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rv_request_detail_photos)?.run {
            layoutManager = GridLayoutManager(this@RequestDetailActivity, 3)
            adapter = photoAdapter
        }
        viewModel.detailLiveData.observe(this) { showDetail(it) }
    }

    override fun initOthers() {
        super.initOthers()
        // A null type is not 7, so it takes the non-ceremony path.
        viewModel.loadDetail(orderId, type == 7)
    }

    private fun showDetail(detail: RequestDetailBean?) {
        findViewById<TextView>(R.id.tv_request_detail_question)?.text = detail?.question
        findViewById<TextView>(R.id.tv_request_detail_situation)?.text = detail?.situation
        // attachPictures is a comma-separated list of picture urls.
        val pictures = detail?.attachPictures?.takeIf { it.isNotEmpty() }?.split(",")
        findViewById<View>(R.id.rv_request_detail_photos)?.visibility =
            if (pictures.isNullOrEmpty()) View.GONE else View.VISIBLE
        photoAdapter.setData(pictures)
        // othersInfo is parsed as a JSON array of PersonalDataModel with fastjson; null or empty
        // text leaves the people text null.
        val people = detail?.othersInfo?.takeIf { it.isNotEmpty() }
            ?.let { JSON.parseArray(it, PersonalDataModel::class.java) }
        // One line per person. Name, birthday and birth place are joined with two spaces, and null
        // parts are dropped.
        findViewById<TextView>(R.id.tv_request_detail_people)?.text =
            people?.joinToString("\n") { listOfNotNull(it.name, it.birthday, it.birthPlace).joinToString("  ") }
    }
}
