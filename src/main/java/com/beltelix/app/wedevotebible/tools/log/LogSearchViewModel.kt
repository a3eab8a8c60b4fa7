/*
 * Keeps a tag filter, a search keyword and the matching log records as LiveData, and queries
 * AppLogger again when they change. When a tag is picked, it searches by tag plus keyword if a
 * keyword is set, or filters by tag alone otherwise. A keyword change only starts a search when
 * the keyword is cleared, so a typed keyword waits for an explicit search(). The Flow accessors
 * expose the same LiveData to coroutine collectors, and exportLog writes the current records to a
 * shared text file.
 */
package com.beltelix.app.wedevotebible.tools.log

import androidx.lifecycle.LiveData
import app.core.DateUtil
import app.core.FilePathUtil
import androidx.lifecycle.MutableLiveData
import app.core.ViewModelBase
import com.beltelix.app.wedevotebible.tools.log.AppLogger.LogRecord
import java.io.File
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

class LogSearchViewModel : ViewModelBase() {
    private val _records = MutableLiveData<List<LogRecord>>(mutableListOf())
    val records: LiveData<List<LogRecord>> = _records
    private val _tag = MutableLiveData<String>("")
    val tag: LiveData<String> = _tag
    private val _keyword = MutableLiveData("")
    val keyword: LiveData<String> = _keyword

    fun search() {
        // Both values start as empty strings and are only ever set to non-null strings, so the !!
        // assertions hold.
        _records.value = AppLogger.search(_tag.value!!, _keyword.value!!)
    }

    fun onKeywordChanged(keyWord: String) {
        _keyword.value = keyWord
        if (keyWord.isEmpty()) {
            search()
        }
    }

    fun exportLog(): String {
        if (_records.value?.isEmpty() == true) {
            return ""
        }
        val path = FilePathUtil.getShareDir() + "new_share_log.txt"
        val file = File(path)
        // Start from an empty file so earlier exports are not appended to
        if (file.exists()) file.delete()
        file.deleteOnExit()
        // Each record is written as its title, a colon and newline, the formatted timestamp
        // between dashes, then the body and a blank line.
        _records.value?.forEach { log ->
            file.appendText(log.title)
            file.appendText(":\n---")
            file.appendText(DateUtil.formatTimestamp(log.timestamp))
            file.appendText("---\n")
            file.appendText(log.body)
            file.appendText("\n\n")
        }
        return path
    }

    fun onTagSelected(tag: String) {
        _tag.value = tag
        if (!_keyword.value.isNullOrEmpty()) {
            search()
        } else {
            _records.value = AppLogger.filterByTag(tag)
        }
    }

    fun logItems(): Flow<List<LogRecord>> = records.flow()
    fun filterText(): Flow<String> = tag.flow()
    fun keywordText(): Flow<String> = keyword.flow()
    fun setFilter(tag: String) = onTagSelected(tag)
    fun setKeyWord(keyWord: String) = onKeywordChanged(keyWord)
    fun selectedPath(): String = exportLog()

    /**
     * observeForever must run on the main thread, which flowOn(Dispatchers.Main) ensures. The
     * observer is removed when the collector cancels, and the current value, if there is one, is
     * delivered first.
     */
    private fun <T> LiveData<T>.flow(): Flow<T> = callbackFlow {
        val observer = Observer<T> { trySend(it) }
        observeForever(observer)
        awaitClose { removeObserver(observer) }
    }.flowOn(Dispatchers.Main)
}
