/*
 * Shows the advisor's order introduction text with an edit button and a tips icon. bindInstruction
 * fills the title, hint and text and wires both clicks, each throttled to the first click in any
 * 500 ms. The edit button opens the introduction edit screen with the current text.
 * setIntroduction updates both the text shown and the value later passed to that screen.
 */
package com.client.tarot.android.module.profile.order_setting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R
import com.client.tarot.android.module.profile.order_setting.AdvisorOrderIntroductionEditActivity
import kotlinx.android.synthetic.main.layout_advisor_order_instruction_setting.view.*
import app.rx.clicks
import java.util.concurrent.TimeUnit

class AdvisorOrderInstructionSettingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Read when the edit button is clicked rather than captured at bind time, so text set later
     * through setIntroduction is what the edit screen receives.
     */
    private var introduction: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_advisor_order_instruction_setting, this)
    }

    fun bindInstruction(
        instruction: String?,
        instructionSwitch: Int?,
        editTitle: String?,
        hint: String?,
        onClickTips: () -> Unit
    ) {
        this.introduction = instruction
        tv_order_introduction_title?.text = editTitle
        ed_detailed_introduction?.hint = hint
        ed_detailed_introduction?.text = instruction
        btn_detailed_introduction_edit
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // A switch value of 1 picks the "Instruction" title; any other value, null
                // included, picks "Greetings".
                AdvisorOrderIntroductionEditActivity.start(
                    context,
                    if (instructionSwitch == 1) "Instruction" else "Greetings",
                    introduction,
                    instructionSwitch,
                    hint
                )
            }
        iv_order_introduction_tips
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                onClickTips.invoke()
            }
    }

    fun setIntroduction(introduction: String?) {
        this.introduction = introduction
        ed_detailed_introduction?.text = introduction
    }
}
