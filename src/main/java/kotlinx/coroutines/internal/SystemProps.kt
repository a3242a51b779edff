/*
 * Reads the processor count once, when the file's class loads, and reads system properties, giving
 * null when a SecurityException blocks the read.
 */
package kotlinx.coroutines.internal

private val availableProcessors = Runtime.getRuntime().availableProcessors()
internal fun getAvailableProcessors() = availableProcessors

internal fun systemPropertyOrNull(propertyName: String): String? {
    return try {
        System.getProperty(propertyName)
    } catch (securityException: SecurityException) {
        null
    }
}
