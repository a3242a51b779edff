/*
 * Gives Java callers static entry points and Kotlin callers String extensions. The short forms
 * pass the tag "Logger", and every path ends in nonNullMsg.
 */
package app.util2

// The logging methods write nothing; they only normalize the message.
object Logger {


    @JvmStatic
    fun infoWithTag(tag: String?, msg: String?) {
        nonNullMsg(msg)
    }

    @JvmStatic
    fun debugWithTag(tag: String?, msg: String?) {
        nonNullMsg(msg)
    }

    @JvmStatic
    fun errorWithTag(tag: String?, msg: String?, t: Throwable?) {
        nonNullMsg(msg)
    }

    @JvmStatic
    fun warnWithTag(tag: String?, msg: String?) {
        nonNullMsg(msg)
    }


    @JvmStatic
    fun debug(msg: String?) {
        debugWithTag("Logger", msg)
    }

    @JvmStatic
    fun info(msg: String?) {
        infoWithTag("Logger", msg)
    }

    @JvmStatic
    fun warn(msg: String?) {
        warnWithTag("Logger", msg)
    }


    /**
     * These extensions are members of the object, so callers need Logger in scope, for example
     * through with(Logger) or a member import.
     */
    fun String.logAsInfo(tag: String = "Logger") {
        infoWithTag(tag, this)
    }

    fun String.logAsDebug(tag: String = "Logger") {
        debugWithTag(tag, this)
    }

    fun String.logAsWarn(tag: String = "Logger") {
        warnWithTag(tag, this)
    }


    /**
     * Turns a null message into an empty string, so callers may pass null safely.
     */
    private fun nonNullMsg(s: String?): String {
        return s ?: ""
    }
}
