/*
 * Shows a form to enter or edit one person's data for a reading order: name, birthday, optional
 * time and place of birth, gender and relationship. start packs the model as JSON, a list index
 * and an extra-info JSON string into the Intent. initView decodes them, fills the form and wires
 * listeners that write each edit straight into personalData. Save checks the fields in a fixed
 * order, then posts the model on the default EventBus and finishes. Delete, shown only for a
 * non-major entry opened with a model, posts a DeletePersonalDataModel with the index instead.
 */
package com.client.tarot.android.module.order.reading

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.rx.ClickObservable
import app.ui.slide.SlideBar
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.AdvisorExtraInfo
import com.client.common.databean.DeletePersonalDataModel
import com.client.common.databean.PersonalDataModel
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.google.gson.Gson
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.toJson2
import java.util.concurrent.TimeUnit

class ReadingPlaceOrderPersonalDataActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(ctx: Context?, personalData: PersonalDataModel?, index: Int?, extraInfo: String?) {
            val intent = Intent(ctx, ReadingPlaceOrderPersonalDataActivity::class.java)
            // A null model sends a null extra, so initView keeps the empty default model and shows
            // no delete action.
            intent.putExtra("model", if (personalData != null) personalData.toJson2() else null)
            // A null index reads back as 0 through getIntExtra in initView.
            intent.putExtra("index", index)
            intent.putExtra("extra", extraInfo)
            ctx?.startActivity(intent)
        }
    }

    /**
     * Starts as an empty model so a new entry can be filled in; a decoded model replaces it when
     * the model extra is non-empty.
     */
    private var personalData: PersonalDataModel? = PersonalDataModel()
    private var index: Int? = null
    /**
     * Gson returns null for a null string, so without the extra this stays null, and time and
     * place of birth are then hidden and not required.
     */
    private var extraInfo: AdvisorExtraInfo? = null

    override fun getTransitionMode(): Int {
        return noAnimMode
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reading_place_order_personal_data
    }

    override fun initView() {
        addLifecycleCallback(SlideBar(findViewById<LinearLayout?>(R.id.ll_content_holder), findViewById<View?>(R.id.view_top_transparent), this), true)
        val json = intent.getStringExtra("model")
        index = intent.getIntExtra("index", 0)
        val extraStr = intent.getStringExtra("extra")
        extraInfo = Gson().fromJson(extraStr, AdvisorExtraInfo::class.java)
        if (!json.isNullOrEmpty()) {
            personalData = Gson().fromJson(json, PersonalDataModel::class.java)
            // Only entries that are not major can be deleted; the delete event carries the index
            // so the receiver knows which entry to drop.
            if (personalData?.major != true) {
                findViewById<TextView?>(R.id.tv_personal_data_delete)?.visibility = View.VISIBLE
                // throttleFirst drops taps within 500 ms of the first, so a quick double tap posts
                // one delete event.
                ClickObservable.clicksOf(findViewById<TextView?>(R.id.tv_personal_data_delete)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    EventBus.getDefault().post(DeletePersonalDataModel(index))
                    finish()
                }
            }
        }
        // Copies the index into the model so the saved event tells the receiver which position it
        // fills; with no index extra this is 0.
        personalData?.index = index
        if (personalData?.major == true) {
            findViewById<TextView?>(R.id.tv_personal_data_title)?.text = R.string.major.getAppString()
            findViewById<LinearLayout?>(R.id.tv_relationship_ll)?.visibility = View.GONE
            findViewById<View?>(R.id.tv_relationship_divider)?.visibility = View.GONE
        } else {
            findViewById<TextView?>(R.id.tv_personal_data_title)?.text = R.string.reading_place_order_personal_data.getAppString()
            findViewById<LinearLayout?>(R.id.tv_relationship_ll)?.visibility = View.VISIBLE
            findViewById<View?>(R.id.tv_relationship_divider)?.visibility = View.VISIBLE
        }
        // Must run after extraInfo is decoded, since it reads its time and place flags.
        updateTimeFieldVisibility()
        findViewById<EditText?>(R.id.et_name)?.setText(personalData?.name)
        // Empty values keep the layout's placeholder text rather than overwriting it with blank.
        if (!personalData?.birthday.isNullOrEmpty()) {
            findViewById<TextView?>(R.id.tv_select_birthday_title)?.text = personalData?.birthday
        }
        if (!personalData?.timeOfBirth.isNullOrEmpty()) {
            findViewById<TextView?>(R.id.tv_select_time_of_birth_title)?.text = personalData?.timeOfBirth
        }
        findViewById<EditText?>(R.id.et_birthplace)?.setText(personalData?.birthPlace)
        // A null gender matches no branch, so no option is highlighted until the user picks one.
        updateGenderViews(personalData?.gender)
        findViewById<EditText?>(R.id.et_relationship)?.setText(personalData?.relationship)
        // Both the title and its arrow open the picker; the keyboard is hidden first so it does
        // not cover the picker.
        ClickObservable.clicksOf(findViewById<TextView?>(R.id.tv_select_birthday_title), findViewById<ImageView?>(R.id.iv_select_birthday_pulldown)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            hideKeyboard()
            AppUtils.showBirthdayPicker(null, this, { date, dateStr ->
                personalData?.birthday = dateStr
                findViewById<TextView?>(R.id.tv_select_birthday_title)?.text = dateStr
                // The darker color marks a chosen value, as opposed to the placeholder shown
                // before.
                findViewById<TextView?>(R.id.tv_select_birthday_title)?.setTextColor(Color.parseColor("#333333"))
            })
        }
        ClickObservable.clicksOf(findViewById<TextView?>(R.id.tv_select_time_of_birth_title), findViewById<ImageView?>(R.id.iv_select_time_of_birth_pulldown)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            hideKeyboard()
            AppUtils.showTimePicker(null, this) { time ->
                personalData?.timeOfBirth = time
                findViewById<TextView?>(R.id.tv_select_time_of_birth_title)?.text = time
                findViewById<TextView?>(R.id.tv_select_time_of_birth_title)?.setTextColor(Color.parseColor("#333333"))
            }
        }
        ClickObservable.clicksOf(findViewById<TextView?>(R.id.tv_gender_male),
            findViewById<TextView?>(R.id.tv_gender_female),
            findViewById<TextView?>(R.id.tv_gender_other),
        ).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // updateGenderViews only darkens one option, so all three are grayed first; without
            // this a previous choice would stay highlighted.
            resetGenderViews()
            // The emitted item is compared with each view: male gives 1, female 2, and anything
            // else, here the other option, gives 0.
            personalData?.gender = when (it) {
                findViewById<TextView?>(R.id.tv_gender_male) -> {
                    1
                }

                findViewById<TextView?>(R.id.tv_gender_female) -> {
                    2
                }

                else -> 0
            }
            updateGenderViews(personalData?.gender ?: 0)
        }
        // These watchers are added after the setText calls above, so filling the form from the
        // model does not write back into it; each change copies the whole field text, so clearing
        // it stores an empty string.
        findViewById<EditText?>(R.id.et_name)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                personalData?.name = findViewById<EditText>(R.id.et_name).text.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<EditText?>(R.id.et_relationship)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                personalData?.relationship = findViewById<EditText>(R.id.et_relationship).text.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<EditText?>(R.id.et_birthplace)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                personalData?.birthPlace = findViewById<EditText>(R.id.et_birthplace).text.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Checks run in order and only the first failure shows a toast, keeping the screen open.
        // For example, with extraInfo.time false an empty time of birth passes, and a major entry
        // skips the relationship check.
        ClickObservable.clicksOf(findViewById<TextView?>(R.id.btn_save)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            var canceled = true
            when {
                personalData?.name.isNullOrEmpty() -> R.string.reading_place_order_personal_data_name_hint.getAppString().showToast()
                personalData?.birthday.isNullOrEmpty() -> R.string.reading_place_order_personal_data_birthday_hint.getAppString().showToast()
                extraInfo?.time == true && personalData?.timeOfBirth.isNullOrEmpty() -> R.string.time_of_birth.getAppString().showToast()
                extraInfo?.place == true && personalData?.birthPlace.isNullOrEmpty() -> R.string.reading_place_order_personal_data_birthplace.getAppString().showToast()
                personalData?.gender == null -> R.string.reading_place_order_personal_data_gender.getAppString().showToast()
                personalData?.major != true && personalData?.relationship.isNullOrEmpty() -> R.string.reading_place_order_personal_data_relationship_hint.showAppToast()
                else -> canceled = false
            }
            if (!canceled) {
                // Posts the same model instance that the listeners have been editing, including
                // the index set above.
                EventBus.getDefault().post(personalData)
                finish()
            }
        }
    }

    /**
     * Paints all three gender options with the gray color and gray icon, clearing any highlight
     * before a new one is applied.
     */
    private fun resetGenderViews() {
        val grayColor = Color.parseColor("#999999")
        findViewById<TextView?>(R.id.tv_gender_male)?.setTextColor(grayColor)
        findViewById<TextView?>(R.id.tv_gender_male)?.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_male_gray), null, null)
        findViewById<TextView?>(R.id.tv_gender_female)?.setTextColor(grayColor)
        findViewById<TextView?>(R.id.tv_gender_female)?.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_female_gray), null, null)
        findViewById<TextView?>(R.id.tv_gender_other)?.setTextColor(grayColor)
        findViewById<TextView?>(R.id.tv_gender_other)?.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_others_gray), null, null)
    }

    /**
     * Darkens the text and swaps in the black icon for one option: 0 is other, 1 male, 2 female;
     * any other value, including null, changes nothing.
     */
    private fun updateGenderViews(gender: Int?) {
        if (gender == 0) {
            findViewById<TextView>(R.id.tv_gender_other).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_others_black), null, null)
            findViewById<TextView?>(R.id.tv_gender_other)?.setTextColor(Color.parseColor("#333333"))
        } else if (gender == 1) {
            findViewById<TextView>(R.id.tv_gender_male).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_male_black), null, null)
            findViewById<TextView?>(R.id.tv_gender_male)?.setTextColor(Color.parseColor("#333333"))
        } else if (gender == 2) {
            findViewById<TextView>(R.id.tv_gender_female).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_female_black), null, null)
            findViewById<TextView?>(R.id.tv_gender_female)?.setTextColor(Color.parseColor("#333333"))
        }
    }

    /**
     * Shows the time and place of birth rows only when the matching extraInfo flag is true; a null
     * extraInfo hides both, and save then does not require them.
     */
    private fun updateTimeFieldVisibility() {
        findViewById<LinearLayout?>(R.id.ll_time_of_birth)?.visibility = if (extraInfo?.time == true) View.VISIBLE else View.GONE
        findViewById<LinearLayout?>(R.id.ll_birthplace)?.visibility = if (extraInfo?.place == true) View.VISIBLE else View.GONE
    }
}
