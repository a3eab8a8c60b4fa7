package com.beltelix.app.wedevotebible.tools.log

import app.core.LogPriority
import app.core.ServiceLocator
import com.ralterix.lib.tools.singleton.SPSingleton
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The app's tag-first logger: passes each line to app.core.AppLogger and, while "LogActive" is on, keeps it in a daily file. */
object AppLogger {
    open class LogEntry(val tag: String, val message: String, val time: Long) {
        val title get() = tag
        val body get() = message
        val timestamp get() = time
    }
    class LogRecord(tag: String, message: String, time: Long) : LogEntry(tag, message, time)
    class LogFile(val name: String, val fileId: String, val isCurrent: Boolean)

    private var active: Boolean? = null
    private var selected: File? = null
    private val history = ArrayList<String>()

    private fun dir() = File(ServiceLocator.context.filesDir, "logs").apply { mkdirs() }
    private fun currentName() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + ".log"

    fun log(tag: String, message: String) = write(LogPriority.DEBUG, tag, message)
    fun debug(tag: String, message: String) = write(LogPriority.DEBUG, tag, message)
    fun info(tag: String, message: String) = write(LogPriority.INFO, tag, message)
    fun warn(tag: String, message: String) = write(LogPriority.WARNING, tag, message)
    fun error(tag: String, message: String) = write(LogPriority.ERROR, tag, message)

    @Synchronized
    private fun write(priority: LogPriority, tag: String, message: String) {
        app.core.AppLogger.log(priority, tag, null, message)
        val on = active ?: SPSingleton.getInstance().getBoolean("LogActive", false).also { active = it }
        if (!on) return
        val line = "${System.currentTimeMillis()}\t$tag\t${message.replace("\\", "\\\\").replace("\n", "\\n")}\n"
        File(dir(), currentName()).appendText(line)
    }

    /** Reads the "LogActive" switch again. */
    @Synchronized
    fun flush() {
        active = null
    }

    fun readLogs(): List<LogFile> = dir().listFiles { f -> f.name.endsWith(".log") }.orEmpty()
        .sortedByDescending { it.name }
        .map { LogFile(it.name, it.name, it.name == currentName()) }

    @Synchronized
    fun clear() {
        dir().listFiles()?.forEach { it.delete() }
        selected = null
    }

    fun selectLog(fileId: String) {
        selected = File(dir(), File(fileId).name)
    }

    fun selectedPath(): String = selected?.takeIf { it.exists() }?.absolutePath ?: ""

    private fun entries(): List<LogRecord> {
        val file = selected?.takeIf { it.exists() } ?: return emptyList()
        return file.readLines().mapNotNull { line ->
            val parts = line.split('\t', limit = 3)
            val time = parts[0].toLongOrNull()
            if (parts.size < 3 || time == null) null
            else LogRecord(parts[1], parts[2].replace("\\n", "\n").replace("\\\\", "\\"), time)
        }
    }

    fun filterList(): List<String> = listOf("All") + entries().map { it.tag }.distinct()

    fun filterByTag(tag: String): List<LogRecord> = entries().filter { tag == "All" || tag.isEmpty() || it.tag == tag }

    fun search(tag: String, keyword: String): List<LogRecord> {
        if (keyword.isNotEmpty()) {
            history.remove(keyword)
            history.add(0, keyword)
        }
        return filterByTag(tag).filter { it.message.contains(keyword) || it.tag.contains(keyword) }
    }

    fun searchHistory(): List<String> = ArrayList(history)
}
