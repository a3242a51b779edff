package app.config

/** Switches the server hands out in the app start data, kept for this run of the app. */
object RuntimeFlags {
    /** Account deletion is offered. */
    var release: Boolean = false
    var testMode: Boolean = true
    /** Seconds a live call waits for the advisor to answer. */
    var timeout: Long = 120
}
