/*
 * Registers a Flutter platform view factory, TextViewFactory built on the registrar's messenger,
 * under the view type "<PLUGIN_NAME>/textview" through the shim plugin registry.
 */
package app.platform.text

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry

object JiwuMowanPlugin {

    @JvmField
    var PLUGIN_NAME: String = "com.plugins.jiwumowan"

    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine?) {
        // The !! throws NullPointerException when no engine is passed.
        val userInfoHolder = ShimPluginRegistry(flutterEngine!!)
        val pluginKey = JiwuMowanPlugin::class.java.canonicalName
        // The registry key is the class's canonical name, and registration stops here if the
        // registry already reports it.
        if (userInfoHolder.hasPlugin(pluginKey)) {
            return
        }
        val registrar = userInfoHolder.registrarFor(pluginKey)
        val viewRegistry = registrar.platformViewRegistry()
        viewRegistry?.registerViewFactory("$PLUGIN_NAME/textview",
            TextViewFactory(registrar.messenger())
        )
    }
}
