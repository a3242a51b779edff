package app.channel

import app.config.ApiConfig
import com.alibaba.fastjson.JSON
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.CustomApp
import com.client.tarot.android.command.CommandDispatcher
import com.jalbeza.baselibrary.utils.ext.showToast

/** PigeonCommonApi for the Flutter pages: toasts, the signed-in account, app commands, the build kind. */
class CommonHostApi : HostMessages.HostApi {
    override fun showToast(param: HostMessages.ToastRequest) {
        param.content?.showToast()
    }

    /** The stored user as JSON ("{}" when nobody is signed in). */
    override fun getAccountInfo(callback: HostMessages.Reply<HostMessages.JsonPayload>) {
        val user = UserInfoHelper.getStoredUser()
        callback.reply(HostMessages.JsonPayload().apply { setJson(if (user == null) "{}" else JSON.toJSONString(user)) })
    }

    /** A tarot:// command from a Flutter page, run on the screen in front. */
    override fun openGoUrl(param: HostMessages.GoUrlRequest) {
        CommandDispatcher.dispatch(CustomApp.instance.currentActivity ?: CustomApp.instance, param.url, "flutter")
    }

    override fun isRelease(): Boolean = ApiConfig.isRelease()
}
