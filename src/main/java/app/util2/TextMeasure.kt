package app.util2

/**
 * Text width for input limits: an ASCII character counts 1, any other character (CJK, emoji
 * halves) counts 2.
 */
object TextMeasure {

    private fun widthOf(c: Char): Int = if (c.code < 0x80) 1 else 2

    fun countWidth(text: String): Int = text.sumOf { widthOf(it) }

    /** The longest start of text whose width is at most maxWidth. */
    fun truncate(text: String, maxWidth: Int): String {
        var width = 0
        for (i in text.indices) {
            width += widthOf(text[i])
            if (width > maxWidth) return text.substring(0, if (i > 0 && text[i].isLowSurrogate() && text[i - 1].isHighSurrogate()) i - 1 else i)
        }
        return text
    }
}
