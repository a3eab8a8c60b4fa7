/*
 * Wraps a native word-segmentation library that the companion object loads once. Callers get a
 * handle from createHandle with three dictionary paths, then pass it to cutText. Strings cross the
 * native boundary as byte arrays encoded and decoded with StringPrefixUtils. A failure in either
 * call raises IllegalStateException carrying the native last-error message.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.DictionaryPaths as JiebaDictionaryPaths
import app.core.StringPrefixUtils

internal class NativeJiebaBridge {

    fun createHandle(dictionaryPaths: JiebaDictionaryPaths): Long {
        val handle = nativeCreate(
            StringPrefixUtils.encode(dictionaryPaths.mainDictionaryPath()),
            StringPrefixUtils.encode(dictionaryPaths.hmmModelPath()),
            StringPrefixUtils.encode(dictionaryPaths.userDictionaryPath()),
        )
        // A zero handle means the native side failed; its last error carries the reason.
        if (handle == 0L) {
            throw IllegalStateException(StringPrefixUtils.decode(nativeLastError()))
        }
        return handle
    }

    fun cutText(
        handle: Long,
        text: String,
        mode: Int,
    ): List<String> {
        // A null token array signals failure, and mode is passed through unchanged.
        val tokens = nativeCut(handle, StringPrefixUtils.encode(text), mode)
            ?: throw IllegalStateException(StringPrefixUtils.decode(nativeLastError()))
        return tokens.map(StringPrefixUtils::decode)
    }

    companion object {
        @JvmField
        val instance = NativeJiebaBridge()

        /**
         * This runs when the companion is first initialized, so the library is loaded before any
         * external function is reached.
         */
        init {
            System.loadLibrary("wd_jieba_kmp")
        }

        @JvmStatic
        private external fun nativeCreate(
            mainDictionaryPath: ByteArray,
            hmmModelPath: ByteArray,
            userDictionaryPath: ByteArray,
        ): Long

        @JvmStatic
        private external fun nativeCut(
            handle: Long,
            text: ByteArray,
            mode: Int,
        ): Array<ByteArray>?

        @JvmStatic
        private external fun nativeLastError(): ByteArray
    }
}
