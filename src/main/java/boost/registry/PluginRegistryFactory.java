/*
 * Builds a PluginRegistry for the plugin class type that is passed in.
 */
package boost.registry;

public interface PluginRegistryFactory {
    PluginRegistry createFor(Class<?> pluginType);
}
