/*
 * Describes a registry: its settings array, class type, and a parent registry, so registries can
 * form chains.
 */
package boost.registry;

import boost.core.BoostSettings;

public interface PluginRegistry {
    BoostSettings[] getSettings();

    Class<?> getClassType();

    PluginRegistry getParent();
}
