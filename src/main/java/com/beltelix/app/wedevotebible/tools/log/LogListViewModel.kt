/*
 * Holds the log-file list for LogListActivity: loadLogs replaces it with AppLogger.readLogs(), and
 * clearLogs wipes AppLogger's storage before it publishes an empty list.
 */
package com.beltelix.app.wedevotebible.tools.log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ViewModelBase
import com.beltelix.app.wedevotebible.tools.log.AppLogger.LogFile

class LogListViewModel : ViewModelBase() {
    private val _logs = MutableLiveData<List<LogFile>>(mutableListOf())
    val logs: LiveData<List<LogFile>> = _logs

    fun clearLogs() {
        AppLogger.clear()
        _logs.value = mutableListOf()
    }

    fun loadLogs() {
        _logs.value = AppLogger.readLogs()
    }
}
