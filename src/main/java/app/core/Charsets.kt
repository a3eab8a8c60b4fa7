/*
 * Holds shared Charset instances. The common charsets are created when the object initializes,
 * while the two UTF-32 variants are looked up on the first getter call and then cached.
 */
package app.core

import java.nio.charset.Charset

public object Charsets {
    @JvmField
    public val Utf8: Charset = Charset.forName("UTF-8")

    @JvmField
    public val Utf16: Charset = Charset.forName("UTF-16")

    @JvmField
    public val Utf16Be: Charset = Charset.forName("UTF-16BE")

    @JvmField
    public val Utf16Le: Charset = Charset.forName("UTF-16LE")

    @Volatile
    private var Utf32Be: Charset? = null

    @JvmField
    public val Iso88591: Charset = Charset.forName("ISO-8859-1")

    @JvmField
    public val UsAscii: Charset = Charset.forName("US-ASCII")

    @Volatile
    private var Utf32Le: Charset? = null

    /**
     * The check-then-set takes no lock, so two threads may both call forName; each stores an
     * equivalent charset and the last write stays.
     */
    public fun getUtf32Be(): Charset {
        var charset = Utf32Be
        if (charset == null) {
            charset = Charset.forName("UTF-32BE")
            Utf32Be = charset
        }
        return charset!!
    }

    public fun getUtf32Le(): Charset {
        var charset = Utf32Le
        if (charset == null) {
            charset = Charset.forName("UTF-32LE")
            Utf32Le = charset
        }
        return charset!!
    }
}
