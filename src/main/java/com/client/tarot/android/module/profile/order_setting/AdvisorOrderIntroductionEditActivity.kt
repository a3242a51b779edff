/*
 * Lets an advisor edit one introduction text and save it to the profile. The launcher passes
 * title, text, category and hint as extras. initData reads the title, category and hint, while
 * initView reads the text, fills the edit field and copies it into the shared update body. Every
 * edit rewrites that body through setContentByCategory. The action bar's save button sends the
 * body through ProfileRepository, then refreshes user info, posts the text with its category on
 * EventBus and closes the screen.
 */
package com.client.tarot.android.module.profile.order_setting

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.AdvisorProfileUpdateBody
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.profile.repository.ProfileRepository
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import app.model.TaggedContent
import app.textlimit.MaxLengthWatcher

class AdvisorOrderIntroductionEditActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, title: String?, content: String?, category: Int?, hint: String?) {
            // Returns quietly on a null context; the four extra keys here must match the ones read
            // back in initData and initView.
            if (context == null) return
            val intent = Intent(context, AdvisorOrderIntroductionEditActivity::class.java)
            intent.run {
                putExtra("title", title)
                putExtra("content", content)
                putExtra("category", category)
                putExtra("hint", hint)
            }
            context?.startActivity(intent)
        }
    }

    private var title: String? = null //标题
    private var category: Int? = null // 1：正常占卜 2：直播
    private var hint: String? = null //输入框默认文字
    /**
     * Request body kept for the screen's lifetime; setContentByCategory fills it and the save
     * click sends it as it stands.
     */
    private val profileUpdateBody = AdvisorProfileUpdateBody()

    override fun getLayoutId(): Int {
        return R.layout.activity_advisor_order_introduction_edit
    }

    /**
     * Puts the edited text into the field for the current category and refills the other field
     * from stored user info, so saving one text resends the other as stored. Example: category 2
     * with "Welcome" gives liveGreetings "Welcome" and message from UserInfoHelper.getMessage().
     * Any category other than 1 or 2 leaves the body as it is.
     */
    private fun setContentByCategory(content: String?) {
        val model = profileUpdateBody
        if (category == 1) {
            model.message = content
            model.liveGreetings = UserInfoHelper.getLiveGreetings()
        } else if (category == 2) {
            model.liveGreetings = content
            model.message = UserInfoHelper.getMessage()
        }
    }

    override fun initView() {
        // This relies on category and hint already being set by initData; while category is null,
        // neither branch writes the body.
        val content = intent?.getStringExtra("content")
        setContentByCategory(content)
        findViewById<EditText>(R.id.ed_detailed_introduction)?.hint = hint
        findViewById<EditText>(R.id.ed_detailed_introduction)?.setText(content)
        findViewById<EditText>(R.id.ed_detailed_introduction)?.let {

            // The watcher gets a limit of 300 and the counter view. Its callback keeps the body in
            // step with each edit and sets the save button background to the disabled look when
            // the field is empty and to green otherwise.
            it.addTextChangedListener(MaxLengthWatcher(
                findViewById<EditText>(R.id.ed_detailed_introduction),
                300,
                findViewById<TextView>(R.id.tv_detailed_introduction_count),
                { text: String ->
                    setContentByCategory(text)
                    actionBar?.setRtxtBackgroundRes(
                        if (text.isEmpty()) R.drawable.bg_advisor_order_reading_live_response_edit_desc_btn_save_disabled else R.drawable.bg_action_green_btn_normal
                    )
                }
            ))
        }
    }

    override fun initData() {
        super.initData()
        title = intent?.getStringExtra("title")
        // A missing category extra falls back to 1.
        category = intent?.getIntExtra("category", 1)
        hint = intent?.getStringExtra("hint")
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.let {
            it.setMode(2)
            // The save text area is 62 by 28 dp, converted to pixels.
            it.setRTxtLayoutSize(62.dpToPxApp(), 28.dpToPxApp())
            it.setRTxt(R.string.action_txt_save.getAppString())

            it.setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    finish()
                }
                override fun onRightTextClick() {
                    val text = findViewById<EditText>(R.id.ed_detailed_introduction).text
                    // Empty input sends no request and keeps the screen open.
                    if (text == null || text.isEmpty()) {
                        return
                    }
                    // text is the live Editable, so the string posted in success is read when the
                    // request finishes, not when save is tapped. On error the screen stays open,
                    // and only a non-null message is shown as a toast.
                    ProfileRepository.updateAdvisorProfile(
                        body = profileUpdateBody,
                        success = {
                            UserInfoHelper.refreshUserInfo()
                            EventBus.getDefault().post(TaggedContent(text.toString(), category))
                            finish()
                        },
                        error = { error ->
                            error.message?.let { it.showToast() }
                        }
                    )
                }
            })
            it.setTitle(title)
        }
    }
}
