package boost.core;

/**
 * The settings a plugin registry keeps for its plugins.
 */
public class BoostSettings {
}
