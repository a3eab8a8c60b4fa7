/*
 * Turns byte arrays returned by native functions into strings through a shared helper, and throws
 * IllegalStateException when the native side returns null. Each property calls native code again
 * on every read, with no caching. decodeAll sends a whole list in one native call and converts the
 * results one element at a time.
 */
package com.beltelix.app.wedevotebible.security

import app.core.StringPrefixUtils

object NativeSecrets {
    val secret: String
        get() = decode(n6())

    fun decode(value: ByteArray?): String {
        return value?.let { StringPrefixUtils.bytesToString(it) } ?: error("native secret unavailable")
    }

    // Entries the native side could not resolve stay null in the result.
    fun decodeAll(contents: List<String>): List<String?> {
        // A null array as a whole is an error, unlike null elements inside it, which pass through
        // as null.
        val source = n8(contents.toTypedArray()) ?: error("Content unavailable")
        return source.map { bytes -> bytes?.let { StringPrefixUtils.bytesToString(it) } }
    }

    val primarySecret: String get() = decode(n0())
    val secondarySecret: String get() = decode(n1())
    val tertiarySecret: String get() = decode(n2())
    val quaternarySecret: String get() = decode(n3())
    val quinarySecret: String get() = decode(n4())
    val senarySecret: String get() = decode(n7())

    @JvmStatic
    private external fun n0(): ByteArray?

    @JvmStatic
    private external fun n1(): ByteArray?

    @JvmStatic
    private external fun n2(): ByteArray?

    @JvmStatic
    private external fun n3(): ByteArray?

    @JvmStatic
    private external fun n4(): ByteArray?

    @JvmStatic
    private external fun n6(): ByteArray?

    @JvmStatic
    private external fun n7(): ByteArray?

    @JvmStatic
    private external fun n8(contents: Array<String>): Array<ByteArray?>?
}
