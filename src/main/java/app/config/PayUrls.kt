package app.config

/** Addresses of the web pages (protocols, pay pages) that the app opens. */
object PayUrls {
    /** A path of the web app becomes a full address on the app's host; a full address is kept. */
    fun toAbsoluteUrl(url: String): String =
        if (url.startsWith("http://") || url.startsWith("https://")) url
        else ApiConfig.getAppBaseUrl().trimEnd('/') + "/" + url.trimStart('/')

    /** The web-to-app pay page of campaign page ac for order oid. */
    fun buildPayUrl(ac: String?, oid: String?): String = toAbsoluteUrl("$ac?oid=$oid")

    fun payChannel(ac: String?, oid: String?): String = "${ac}_$oid"
}
