/*
 * Wraps a native Jieba handle, created once from the dictionary paths, behind ChineseSegmenter.
 * Both segment calls go through cut, which holds a Mutex so only one coroutine uses the handle at
 * a time.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.ChineseSegmenter
import app.core.DictionaryPaths
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 基于原生 Jieba 的中文分词器。
 *
 * [segmentSearch] 和 [segmentPrecise] 调用原生分词。
 * 使用 Mutex 串行化对原生分词句柄的访问。
 */
class AndroidChineseSegmenter(
    dictionaryPaths: DictionaryPaths,
) : ChineseSegmenter {
    private val mutex = Mutex()
    private var nativeHandle: Long =
        NativeJiebaBridge.instance.createHandle(dictionaryPaths)

    override suspend fun segmentSearch(text: String): List<String> {
        return cut(text, mode = 1)
    }

    override suspend fun segmentPrecise(text: String): List<String> {
        return cut(text, mode = 0)
    }

    private suspend fun cut(text: String, mode: Int): List<String> = mutex.withLock {
        val handle = nativeHandle
        // A zero handle is treated as closed, so cut throws IllegalStateException instead of
        // passing it to native code.
        check(handle != 0L) { "ChineseSegmenter 已关闭" }
        NativeJiebaBridge.instance.cutText(handle, text, mode)
    }
}
