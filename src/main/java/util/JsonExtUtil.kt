package util

import android.app.Activity
import android.content.Intent
import com.client.tarot.android.CustomApp
import com.client.tarot.android.utils.flutter.BaseFlutterActivity

object JsonExtUtil {

    /**
     * Opens the Flutter page [routeName] in BaseFlutterActivity, from the front activity when there
     * is one. [dark] is the page's "dark" extra (dark status bar style when true).
     */
    @JvmStatic
    fun openPage(routeName: String?, dark: Boolean = true) {
        val context = CustomApp.instance.currentActivity ?: CustomApp.instance
        val intent = Intent(context, BaseFlutterActivity::class.java)
            .putExtra("routeName", routeName)
            .putExtra("dark", dark)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
