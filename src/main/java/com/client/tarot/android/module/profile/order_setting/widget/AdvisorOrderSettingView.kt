/*
 * A ConstraintLayout widget that shows and edits one advisor order setting: an on/off switch, the
 * allowed price range, the current price, the advisor level tag, the fee ratio and a foldable
 * detail panel with a price editor. bindData fills the children from an AdvisorOrderSetting and
 * wires the listeners. The switch goes through a confirm dialog and validateInputs before a status
 * update is sent. The save button checks the typed price against floor and ceiling before a price
 * update is sent. Both updates go through AdvisorRepository and fold the panel again on success,
 * while openStatus holds the switch state shared by bindData and the dialog callback.
 */
package com.client.tarot.android.module.profile.order_setting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.client.common.databean.AdvisorOrderSetting
import com.client.common.databean.AdvisorUpdateOrderSettingRequest
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.CloseReadingStatusSuccessEvent
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.showToast
import org.greenrobot.eventbus.EventBus
import app.util2.DecimalUtil
import app.textlimit.MaxLengthWatcher
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class AdvisorOrderSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Child views keyed by resource id, filled lazily by findCachedView; only views that were
     * found are stored, so an id that is absent is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * True when the bound status is 1. The dialog callback flips it before sending the request and
     * flips it back on error, while the switch image follows it only through setOpenStatus after a
     * successful update.
     */
    private var openStatus = false

    init {
        // Passing this as the parent attaches the inflated children here, which is what lets
        // findViewById in findCachedView reach them.
        LayoutInflater.from(context).inflate(R.layout.widget_order_type_view, this)
    }

    /**
     * With null data the status counts as off, the prices are formatted from null and any request
     * built here carries a null id.
     */
    fun bindData(data: AdvisorOrderSetting?, activity: FragmentActivity?) {
        openStatus = data?.status == 1
        setOpenStatus(data?.status == 1)
        findCachedView<TextView>(R.id.tv_order_fold)?.text = R.string.fold.getAppString()
        // Every bind starts folded: the detail panel is hidden and the fold label and icon match
        // the collapsed state that toggleDetail also produces.
        findCachedView<ConstraintLayout>(R.id.cl_advisor_order_setting_detail)?.visibility = View.GONE
        findCachedView<TextView>(R.id.tv_order_fold)?.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.mipmap.advisor_icon_advisor_detail_fold), null, null, null)

        findCachedView<TextView>(R.id.tv_order_price_range)?.setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.common_icon_diamond.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()), null, null, null)
        // The range label is the formatted floor and ceiling joined by a hyphen.
        findCachedView<TextView>(R.id.tv_order_price_range)?.text =
            "${DecimalUtil.formatDecimal(data?.floorPrice)}-${DecimalUtil.formatDecimal(data?.ceilingPrice)}"
        // Level tag icon follows the advisor level; anything other than 1 or 2 uses the third icon
        findCachedView<ImageView>(R.id.iv_order_level_tag).setBackgroundResource(
            when (UserInfoHelper.getLevel()) {
                1 -> R.mipmap.advisor_level_tag_1
                2 -> R.mipmap.advisor_level_tag_2
                else -> R.mipmap.advisor_level_tag_3
            }
        )

        // A tap does not flip the switch at once; it opens the confirm dialog, and the image
        // changes only after the server accepts the new status.
        findCachedView<ImageView>(R.id.checkbox_order_type_switch)?.setOnClickListener {
            showSaveConfirm(activity, data, it)
        }

        findCachedView<TextView>(R.id.tv_order_price).setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.common_icon_diamond.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()), null, null, null)
        findCachedView<TextView>(R.id.tv_order_price)?.visibility = View.VISIBLE
        val isType9 = OrderDisplayHelper.isType9(data?.type)
        // Type 9 shows the bare price and hides the per-unit label; other types append the count
        // suffix to the price and also show that suffix in its own label.
        if (isType9) {
            findCachedView<TextView>(R.id.tv_order_price)?.text = DecimalUtil.formatDecimal(data?.price)
            findCachedView<TextView>(R.id.tv_order_price_val_pre_min)?.visibility = View.GONE
        } else {
            findCachedView<TextView>(R.id.tv_order_price)?.text =
                "${DecimalUtil.formatDecimal(data?.price)}${OrderDisplayHelper.getCountSuffix(data?.type)}"
            findCachedView<TextView>(R.id.tv_order_price_val_pre_min)?.visibility = View.VISIBLE
            findCachedView<TextView>(R.id.tv_order_price_val_pre_min)?.text =
                OrderDisplayHelper.getCountSuffix(data?.type)
        }

        findCachedView<TextView>(R.id.tv_order_level_title)?.visibility = View.VISIBLE
        findCachedView<ImageView>(R.id.iv_order_level_tag)?.visibility = View.VISIBLE
        // The fee ratio gets a percent sign appended, so a ratio of 20 reads as 20%.
        findCachedView<TextView>(R.id.tv_order_fees_tips_val2)?.text =
            "${UserInfoHelper.getFeeRatio()}%"
        // Int.MAX_VALUE means the watcher sets no real length cap; it is used for its text
        // callback. The income label is recomputed from the text truncated to an Int, so 12.9
        // counts as 12, and empty or unparsable text counts as 0.
        findCachedView<EditText>(R.id.et_order_price_val)?.addTextChangedListener(
            MaxLengthWatcher(
                findCachedView<EditText>(R.id.et_order_price_val),
                Int.MAX_VALUE,
                onMaxInput = null,
                onTextChanged = { text ->
                    findCachedView<TextView>(R.id.tv_order_income)?.text =
                        UserInfoHelper.formatDiamondsIncome(text.toDoubleOrNull()?.toInt() ?: 0)
                }
            )
        )
        // The initial price is set after the watcher is attached, so the watcher also sees this
        // value.
        findCachedView<EditText>(R.id.et_order_price_val)?.setText(
            DecimalUtil.formatDecimal(data?.price)
        )

        findCachedView<TextView>(R.id.tv_order_type_name)?.text =
            OrderDisplayHelper.getTypeText(data?.type)

        findCachedView<TextView>(R.id.tv_order_fold)?.setOnClickListener {
            toggleDetail(it)
        }

        // throttleFirst passes only the first click in each 500 ms window, so a quick double tap
        // sends one request.
        ClickObservable.clicksOf(
            findCachedView<TextView>(R.id.btn_order_save)
        ).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            val request = AdvisorUpdateOrderSettingRequest()
            request.id = data?.id

            // An empty field, or one that is no number such as a lone ".", leaves request.price
            // null, and the range check below then treats it as 0.0.
            if (!findCachedView<EditText>(R.id.et_order_price_val)?.text.isNullOrEmpty()) {
                request.price =
                    findCachedView<EditText>(R.id.et_order_price_val)?.text.toString().toDoubleOrNull()
            }

            // Example: floor 10 and ceiling 50 reject a typed 60 and an empty field (0.0) with a
            // toast and send nothing. If both bounds are null, only a price of 0 passes.
            if ((request.price ?: 0.0) > (data?.ceilingPrice ?: 0.0) || (request.price ?: 0.0) < (data?.floorPrice ?: 0.0)) {
                R.string.input_gift_count_limit_tip.getAppString().showToast()
                return@subscribe
            }

            // The request carries only id and price. There is no error callback, so a failed save
            // leaves the view as it was.
            AdvisorRepository.updateOrderSetting(request, success = {
                R.string.set_success.getAppString().showToast()
                findCachedView<ConstraintLayout>(R.id.cl_advisor_order_setting_detail)?.visibility = View.GONE
                findCachedView<TextView>(R.id.tv_order_fold)?.text = R.string.fold.getAppString()
                findCachedView<TextView>(R.id.tv_order_fold)?.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.advisor_icon_advisor_detail_fold), null, null, null)

                findCachedView<TextView>(R.id.tv_order_price)?.visibility = View.VISIBLE
                if (OrderDisplayHelper.isType9(data?.type)) {
                    // The label shows the saved request.price; the bound data object keeps its old
                    // price.
                    findCachedView<TextView>(R.id.tv_order_price)?.text = DecimalUtil.formatDecimal(request.price)
                } else {
                    findCachedView<TextView>(R.id.tv_order_price)?.text =
                        DecimalUtil.formatDecimal(request.price) + OrderDisplayHelper.getCountSuffix(data?.type)
                }
            })
        }
    }

    // Looks up a child view by id and caches the result
    fun <T : View> findCachedView(id: Int): T {
        // The cast to T is unchecked, so asking for the wrong view type only fails where the
        // result is used.
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v as T
    }

    /**
     * Checks apply only while the current status is off, which means the switch is about to turn
     * on. Group-one types need live chat greetings and type 9 needs a reading instruction, while
     * turning off is always allowed.
     */
    private fun validateInputs(data: AdvisorOrderSetting?, newOpenStatus: Boolean): Boolean {
        if (!newOpenStatus) {
            if (OrderDisplayHelper.isTypeInGroupOne(data?.type) &&
                UserInfoHelper.getLiveGreetings().isNullOrEmpty()) {
                "Please fill in automatic live chat greetings".showToast()
                return false
            }
            if (OrderDisplayHelper.isType9(data?.type)) {
                if (UserInfoHelper.getMessage().isNullOrEmpty()) {
                    "Please fill in Reading instruction".showToast()
                    return false
                }
            }
        }
        return true
    }

    /**
     * Only the switch image changes here; the openStatus field is not touched.
     */
    private fun setOpenStatus(openStatus: Boolean) {
        if (openStatus) {
            findCachedView<ImageView>(R.id.checkbox_order_type_switch)
                ?.setBackgroundResource(R.mipmap.switch_btn_on)
        } else {
            findCachedView<ImageView>(R.id.checkbox_order_type_switch)
                ?.setBackgroundResource(R.mipmap.switch_btn_off)
        }
    }

    private fun showSaveConfirm(activity: FragmentActivity?, data: AdvisorOrderSetting?, v: View) {
        CommonDialog.newInstance(
            null,
            R.string.advisor_order_setting_save_confirm_message.getAppString(),
            R.string.cancel.getAppString(),
            R.string.confirm.getAppString(),
            {
                // validateInputs receives the state before the flip, so its checks run when the
                // switch is about to turn on.
                if (!validateInputs(data, openStatus)) {
                    return@newInstance
                }
                // The flip comes first so the request carries the new value; switching off an open
                // order sends status 0.
                openStatus = !openStatus
                val request = AdvisorUpdateOrderSettingRequest()
                request.id = data?.id
                request.status = if (openStatus) 1 else 0
                // On success the switch image is synced with openStatus and the detail panel is
                // folded, just as after a price save.
                AdvisorRepository.updateOrderSetting(request, success = {
                    setOpenStatus(openStatus)
                    R.string.set_success.getAppString().showToast()
                    findCachedView<ConstraintLayout>(R.id.cl_advisor_order_setting_detail)?.visibility = View.GONE
                    findCachedView<TextView>(R.id.tv_order_fold)?.text = R.string.fold.getAppString()
                    findCachedView<TextView>(R.id.tv_order_fold)?.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.mipmap.advisor_icon_advisor_detail_fold), null, null, null)
                    if (data?.type == 9 && !openStatus) {
                        EventBus.getDefault().post(CloseReadingStatusSuccessEvent())
                    }
                }, error = {
                    // Revert the local toggle when the update fails
                    openStatus = !openStatus
                })
            },
            null
        ).show(activity?.supportFragmentManager)
    }

    /**
     * Opening the panel hides the summary price label and closing it shows the label again, so
     * only one place shows the price at a time.
     */
    private fun toggleDetail(v: View) {
        if (findCachedView<ConstraintLayout>(R.id.cl_advisor_order_setting_detail)?.visibility == View.GONE) {
            findCachedView<ConstraintLayout>(R.id.cl_advisor_order_setting_detail)?.visibility = View.VISIBLE
            findCachedView<TextView>(R.id.tv_order_fold)?.text = context.getString(R.string.hide)
            findCachedView<TextView>(R.id.tv_order_price)?.visibility = View.GONE
            findCachedView<TextView>(R.id.tv_order_fold)?.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.mipmap.advisor_icon_advisor_detail_show), null, null, null)
        } else {
            findCachedView<ConstraintLayout>(R.id.cl_advisor_order_setting_detail)?.visibility = View.GONE
            findCachedView<TextView>(R.id.tv_order_fold)?.text = R.string.fold.getAppString()
            findCachedView<TextView>(R.id.tv_order_fold)?.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.mipmap.advisor_icon_advisor_detail_fold), null, null, null)
            findCachedView<TextView>(R.id.tv_order_price)?.visibility = View.VISIBLE
        }
    }
}
