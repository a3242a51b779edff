/*
 * Shows one transaction-history row from a TransactionHistoryBean. The views are looked up once at
 * construction and may be null, so each is set through a safe call. bind sets the time, then uses
 * the sign of diamonds to pick the credit or debit icon, colour and amount text. For debits it
 * also picks the title by type code.
 */
package com.client.tarot.android.module.transaction

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util2.DecimalUtil
import com.client.common.databean.TransactionHistoryBean
import com.client.common.utils.TimeUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.jalbeza.baselibrary.utils.ext.getAppString

/**
 * 交易纪录Holder
 */
class TransactionHistoryListItemHolder(private val rootView: View?) : RecyclerView.ViewHolder(rootView!!) {
    private val statusIcon: ImageView? = rootView?.findViewById(R.id.history_item_status_icon)
    private val titleText: TextView? = rootView?.findViewById(R.id.history_item_title_text)
    /**
     * These codes are checked in bind's debit branch, while code 7 is compared as a literal.
     */
    private val typeCodeEight = 8
    private val typeCodeTen = 10
    private val typeCodeEleven = 11
    private val typeCodeFourteen = 14
    private val timeText: TextView? = rootView?.findViewById(R.id.history_item_time_text)
    private val diamondsText: TextView? = rootView?.findViewById(R.id.history_item_diamonds_text)
    fun bind(data: TransactionHistoryBean?) {
        timeText?.text = TimeUtils.formatSmartTime(data?.createTime ?: 0L)
        // Missing data or diamonds becomes 0.0, and only values above 0 count as credits, so a
        // zero amount is shown as a debit.
        val diamonds = data?.diamonds ?: 0.0
        //大于0
        if (diamonds > 0) {
            statusIcon?.setBackgroundResource(R.mipmap.ic_history_add)
            diamondsText?.setTextColor(Color.parseColor("#FF00B14C"))
            // Only credits get a "+" prefix, while debits show the formatted value unchanged.
            diamondsText?.text = "+" + DecimalUtil.formatDecimal(data?.diamonds)
            titleText?.text = R.string.withdraw_applied.getAppString()
        } else {
            statusIcon?.setBackgroundResource(R.mipmap.ic_history_remove)
            diamondsText?.setTextColor(Color.parseColor("#FFE3789E"))
            diamondsText?.text = DecimalUtil.formatDecimal(data?.diamonds)
            // Type is read only for non-positive amounts, so every credit gets the same title.
            val type = data?.type
            when {
                // The title here is the bean's ceremonyName, which may be null.
                type == 7 -> {
                    //仪式
                    titleText?.text = data?.ceremonyName
                }
                type == typeCodeEight -> {
                    //深度
                    titleText?.text = R.string.btn_deep_reading.getAppString()
                }
                type == typeCodeTen -> {
                    //咨询
                    titleText?.text = R.string.btn_chat_service.getAppString()
                }

                type == typeCodeEleven -> {
                    //电话
                    titleText?.text = R.string.btn_call_service.getAppString()
                }
                type == typeCodeFourteen -> {
                    titleText?.text = "Console"
                }
                else -> {
                    // Any other code, including a null type, gets its title from
                    // OrderDisplayHelper.getTypeText.
                    titleText?.text = OrderDisplayHelper.getTypeText(type)
                }
            }
        }

    }
}
