/*
 * Shows a shareable card with a user's avatar, nickname and ceremony name, and lets the user share
 * a snapshot of it. launch packs the three values into intent extras, initView reads them back and
 * fills the card, and picking a share type renders the card's content layout to a bitmap that goes
 * to ShareRegistry. Tapping the transparent backdrop closes the screen.
 */
package com.client.tarot.android.module.service.ceremony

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
import com.jalbeza.baselibrary.utils.ext.loadImage

class CeremonyPageShareActivity: BaseActivity() {

    /**
     * Copied from the launching intent in initView; each may be null if launch was given null.
     */
    private var nickName: String? = null
    private var avatar: String? = null
    private var ceremonyName: String? = null

    /**
     * Each handled type renders the same content layout to a bitmap at tap time, so the image
     * shows whatever the card displays then; only the integer passed to ShareRegistry differs per
     * type.
     */
    private fun shareCeremonyPage(type: ShareTypesView.ShareType){
        when(type){
            ShareTypesView.ShareType.INSTAGRAME_SHARE->{
                val shareBitmap = ShareImageCreator.createBitmap(findViewById<ConstraintLayout>(R.id.activity_ceremony_home_page_share_content_cl));
                ShareRegistry.sharePhoto(2, shareBitmap, this)
            }
            ShareTypesView.ShareType.FACEBOOK_SHARE->{
                val shareBitmap = ShareImageCreator.createBitmap(findViewById<ConstraintLayout>(R.id.activity_ceremony_home_page_share_content_cl));
                ShareRegistry.sharePhoto(1, shareBitmap, this)
            }
            ShareTypesView.ShareType.TWITTER_SHARE->{
                val shareBitmap = ShareImageCreator.createBitmap(findViewById<ConstraintLayout>(R.id.activity_ceremony_home_page_share_content_cl));
                ShareRegistry.sharePhoto(3, shareBitmap, this)
            }
            ShareTypesView.ShareType.MORE_SHARE->{
                val shareBitmap = ShareImageCreator.createBitmap(findViewById<ConstraintLayout>(R.id.activity_ceremony_home_page_share_content_cl));
                ShareRegistry.sharePhoto(4, shareBitmap, this)
            }
            else->{

            }
        }
    }

    override fun initView() {
        nickName = intent.getStringExtra("nickName")
        avatar = intent.getStringExtra("avatar")
        ceremonyName = intent.getStringExtra("ceremonyName")

        // Each view lookup is null-checked, so a layout missing one of these ids just skips that
        // binding.
        findViewById<SelectableRoundedImageView>(R.id.activity_ceremony_page_share_user_avatar)?.let {
            it.loadImage(CommonUtils.getImageUrl(avatar))
        }
        findViewById<TextView>(R.id.activity_ceremony_home_page_share_nickname)?.let {
            it.text = nickName
        }
        findViewById<TextView>(R.id.activity_ceremony_home_page_share_ceremony_name)?.let {
            it.text = ceremonyName
        }
        // Only these four types are offered, and each of them is handled by shareCeremonyPage.
        findViewById<ShareTypesView>(R.id.activity_ceremony_page_share_types)?.let {
            val prizeContent = getString(R.string.ceremony_page_share_tip1)
            it.setShareTypes(prizeContent,
                listOf(ShareTypesView.ShareType.INSTAGRAME_SHARE, ShareTypesView.ShareType.FACEBOOK_SHARE,ShareTypesView.ShareType.TWITTER_SHARE, ShareTypesView.ShareType.MORE_SHARE)) {
                shareCeremonyPage(it)
            }
        }
        findViewById<View>(R.id.activity_ceremony_home_page_share_transparent_bg)?.let {
            it.setOnClickListener {
                finish()
            }
        }
    }

    companion object{
        @JvmOverloads
        @JvmStatic
        fun launch(context: Context?, nickName: String?, avatar: String?, ceremonyName: String?) {
            // A null context makes launch a silent no-op.
            if (context == null) {
                return
            }

            val intent = Intent(context, CeremonyPageShareActivity::class.java)
            // These extra keys must match the ones read in initView, or the card shows empty
            // values.
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("ceremonyName", ceremonyName)
            context.startActivity(intent)
        }
    }

    /**
     * The screen opens and closes without a transition animation.
     */
    override fun getTransitionMode() = noAnimMode

    override fun getLayoutId() = R.layout.activity_ceremony_home_page_share
}
