package routes

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.client.tarot.android.CustomApp
import com.client.tarot.android.utils.flutter.BaseFlutterActivity

/** Opens a Flutter page by its route name in the Flutter page container. */
object FlutterRoutes {
    fun openRoute(routeName: String?, context: Context = CustomApp.instance.currentActivity ?: CustomApp.instance) {
        val intent = Intent(context, BaseFlutterActivity::class.java).putExtra("routeName", routeName)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
