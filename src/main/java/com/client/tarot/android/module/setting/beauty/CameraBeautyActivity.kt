/*
 * Shows a live camera preview with beauty rendering once camera permission is granted. The first
 * onResume asks for permission; on success, capture starts through a camera manager from the
 * application object, the beauty renderer is taken from that manager's preprocessor, and the
 * beauty button opens a dialog bound to that renderer. On refusal a toast is shown and the screen
 * closes. finish stops capture and releases the renderer.
 */
package com.client.tarot.android.module.setting.beauty

import android.Manifest
import android.view.TextureView
import android.widget.ImageView
import app.hashsearch.BeautyRenderer
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.module.rtc.BeautyPreprocessor
import com.client.tarot.android.module.rtc.beauty.RtcBeautyDialog
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import io.agora.capture.video.camera.CameraVideoManager
import ui.debounce.setOnSafeClickListener

class CameraBeautyActivity : BaseActivity() {
    private var cameraManager: CameraVideoManager? = null
    private var preprocessor: BeautyRenderer? = null
    private var permissionPending = true
    private var beautyDialog: RtcBeautyDialog? = null

    override fun onActionBarInit(actionBar: ActionBarView?) {
        actionBar?.setMode(1)
        actionBar?.setLeftIcon(2131689603)
        actionBar?.setMainColor(2131100466)
    }

    override fun getLayoutId() = 2131558433

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
        if (permissionPending) {
            // Cleared before requesting, so later onResume calls, such as the one after the system
            // permission dialog closes, do not ask again.
            permissionPending = false
            requestCameraPermission()
        }
    }

    private fun requestCameraPermission() {
        PermissionHelper.instance.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            object : PermissionCallback() {
                override fun execute() {
                    setupViews()
                }

                override fun failed() {
                    2131886694.showAppToast()
                    finish()
                }
            })
    }

    private fun startCameraPreview() {
        cameraManager = CustomApp.instance.createCameraVideoManager()
        // The cast is unchecked: the manager's preprocessor must be a BeautyPreprocessor,
        // otherwise this throws, including when it is null.
        preprocessor =
            (cameraManager?.preprocessor as BeautyPreprocessor).getBeautyRender()
        // Size, frame rate, facing and mirroring are all set before the preview view is attached
        // and capture starts.
        cameraManager?.apply {
            setPictureSize(960, 720)
            setFrameRate(24)
            setFacing(0)
            setLocalPreviewMirror(0)
            val previewTextureView =
                findViewById<TextureView>(R.id.local_video_view)
            setLocalPreview(previewTextureView)
            startCapture()
        }
        // Renderer initialisation is handed to runOnReady instead of running straight after
        // startCapture.
        preprocessor?.runOnReady {
            preprocessor?.initRenderer()
        }
    }

    private fun setupViews() {
        startCameraPreview()
        val iv = findViewById<ImageView>(R.id.iv_beauty)
        iv?.setOnSafeClickListener {
            // Clicks do nothing until the preview has set a renderer; the dialog is built once and
            // reused afterwards.
            if (preprocessor != null) {
                if (beautyDialog == null) {
                    beautyDialog = RtcBeautyDialog(preprocessor!!)
                }
                beautyDialog?.show(supportFragmentManager)
            }
        }
    }

    /**
     * Teardown sits in finish, so the permission-failure path runs it too; there both fields are
     * still null and the safe calls skip them.
     */
    override fun finish() {
        cameraManager?.stopCapture()
        preprocessor?.release()
        super.finish()
    }
}
