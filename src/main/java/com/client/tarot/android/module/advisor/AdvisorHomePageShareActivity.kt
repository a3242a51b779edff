/*
 * Shows an advisor's share card, built from a nickname, an avatar and a brief passed in as intent
 * extras, and lets the user share a picture of it. start writes the three extras, and initView
 * reads them back under the same keys, fills the card views and sets up ShareTypesView with four
 * targets. Tapping a target calls shareTo, which renders the card's content layout into a bitmap
 * with ShareImageCreator and passes it to ShareRegistry.sharePhoto with a different integer for
 * each target. Tapping the transparent background closes the screen.
 */
package com.client.tarot.android.module.advisor

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.share.api.ShareRegistry
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.utils.ShareImageCreator
import com.client.tarot.android.widget.ShareTypesView
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage

class AdvisorHomePageShareActivity : BaseActivity() {
    /**
     * Backing map for getCachedView, keyed by view id; a lookup that finds no view stores nothing,
     * so the next call for that id searches again.
     */
    private val viewCache5: MutableMap<Int, View> = mutableMapOf()

    // Looks a view up by id once and keeps it for later calls.
    private fun getCachedView(id: Int): View? = viewCache5[id] ?: findViewById<View>(id)?.also { viewCache5[id] = it }
    /**
     * Set only in initView from the "nickName" extra, and null if the extra is absent; it fills
     * the nickname view and both formatted strings.
     */
    private var nickname: String? = null

    private var avatarUrl: String? = null

    private var brief: String? = null
    override fun getTransitionMode(): Int {
        return noAnimMode
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_advisor_home_page_share
    }

    /**
     * Reads the extras before building any text, because the tips and share-title strings are
     * formatted with nickname.
     */
    override fun initView() {
        nickname = intent.getStringExtra("nickName")
        avatarUrl = intent.getStringExtra("avatar")
        brief = intent.getStringExtra("brief")

        (getCachedView(R.id.activity_advisor_home_page_share_avatar) as SelectableRoundedImageView?)?.loadImage(
            CommonUtils.getImageUrl(avatarUrl)
        )

        (getCachedView(R.id.activity_advisor_home_page_share_nickname) as TextView?)?.text = nickname
        (getCachedView(R.id.activity_advisor_home_page_share_brief) as TextView?)?.text = brief

        (getCachedView(R.id.activity_advisor_home_page_share_tips) as TextView?)?.text =
            R.string.advisor_home_page_share_tips.getAppString().format(nickname)

        // Title shown by ShareTypesView above the four targets.
        val shareTotxt = R.string.advisor_share_to.getAppString()
            .format(nickname)

        (getCachedView(R.id.activity_advisor_home_page_share_types) as ShareTypesView?)?.setShareTypes(
            shareTotxt,
            listOf(
                ShareTypesView.ShareType.INSTAGRAME_SHARE,
                ShareTypesView.ShareType.FACEBOOK_SHARE,
                ShareTypesView.ShareType.TWITTER_SHARE,
                ShareTypesView.ShareType.MORE_SHARE
            )
        ) { type ->
          shareTo(type)
        }

        // Background taps close the screen with no share.
        getCachedView(R.id.activity_advisor_home_page_share_transparent_bg)?.setOnClickListener {
            finish()
        }
    }


    /**
     * The bitmap is made at tap time, so it shows the card as currently filled in. The content
     * view is cast without a null check, so the layout must contain that id. Each branch passes
     * its own integer and this activity to sharePhoto.
     */
    private fun shareTo(type: ShareTypesView.ShareType) {
        when (type) {
            ShareTypesView.ShareType.FACEBOOK_SHARE -> ShareRegistry.sharePhoto(
                1,
                ShareImageCreator.createBitmap(getCachedView(R.id.activity_advisor_home_page_share_content_cl) as ConstraintLayout),
                this
            )
            ShareTypesView.ShareType.INSTAGRAME_SHARE -> ShareRegistry.sharePhoto(
                2,
                ShareImageCreator.createBitmap(getCachedView(R.id.activity_advisor_home_page_share_content_cl) as ConstraintLayout),
                this
            )
            ShareTypesView.ShareType.MORE_SHARE -> ShareRegistry.sharePhoto(
                4,
                ShareImageCreator.createBitmap(getCachedView(R.id.activity_advisor_home_page_share_content_cl) as ConstraintLayout),
                this
            )
            ShareTypesView.ShareType.TWITTER_SHARE -> ShareRegistry.sharePhoto(
                3,
                ShareImageCreator.createBitmap(getCachedView(R.id.activity_advisor_home_page_share_content_cl) as ConstraintLayout),
                this
            )
            else -> {}
        }
    }

    companion object {
        @JvmOverloads
        @JvmStatic
        fun start(
            context: Context?,
            nickName: String?,
            avatar: String?,
            brief: String?
        ) {
            // Without a context nothing is started and no error is raised.
            if (context == null) {
                return
            }
            // These extra keys must match the ones read in initView.
            val intent = Intent(context, AdvisorHomePageShareActivity::class.java)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("brief", brief)
            context.startActivity(intent)
        }
    }
}
