package app.core

/**
 * Text helpers shared by the native bridges (UTF-8 bytes in and out of JNI) and prefix checks.
 */
object StringPrefixUtils {
    /** UTF-8 bytes of [text], the form the native bridges take. */
    @JvmStatic
    fun encode(text: String): ByteArray = text.toByteArray(Charsets.UTF_8)

    /** Text of UTF-8 [bytes] handed back by native code. */
    @JvmStatic
    fun decode(bytes: ByteArray): String = String(bytes, Charsets.UTF_8)

    /** Same as [decode]: UTF-8 bytes to text. */
    @JvmStatic
    fun bytesToString(bytes: ByteArray): String = decode(bytes)

    /** Whether [text] starts with [prefix]; an empty prefix always matches. */
    @JvmStatic
    fun startsWith(text: String?, prefix: String, ignoreCase: Boolean = false): Boolean =
        text != null && text.startsWith(prefix, ignoreCase)
}
