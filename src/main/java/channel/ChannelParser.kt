package channel

import android.net.Uri

/**
 * Reads the channel a web page was opened for from the "channel" parameter of its url;
 * 0 when the url names none (or no number).
 */
object ChannelParser {

    fun parseChannel(url: String?): Int {
        if (url.isNullOrEmpty()) return 0
        val uri = Uri.parse(url)
        if (!uri.isHierarchical) return 0
        return uri.getQueryParameter("channel")?.trim()?.toIntOrNull() ?: 0
    }
}
