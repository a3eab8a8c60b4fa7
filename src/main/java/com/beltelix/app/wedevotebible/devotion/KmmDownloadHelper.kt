/*
 * Queues downloads of devotional episode audio and video files, runs them one at a time, saves
 * each record's status through a DownloadInfoDao, and reports changes to registered listeners. The
 * start methods find or insert a record. enqueueDownload then adds a DownloadTask to taskQueue
 * and, if no loop is running, starts startDownloadThread. That loop picks a task, looks up its
 * URL, resumes or restarts the transfer into a local file, and ends through onDownloadSucceeded or
 * onDownloadStopped. Blocks synchronized on taskQueue read and change the queue, currentTask and
 * running. The pause and stop flags are checked by the copy loop between chunks and cleared after
 * each interrupted task.
 */
package com.beltelix.app.wedevotebible.devotion

import app.core.BreadOptionDialog
import android.app.Activity
import app.core.ServiceLocator
import app.core.AppDispatchers
import app.core.AppLogger
import app.core.Analytics
import app.core.CrashReporter
import app.core.FilePathUtil
import app.core.LoadingDialog
import app.core.NetworkState
import app.core.Strings
import app.core.ToastUtils
import app.core.FileUtils
import app.core.StreamCopier
import app.core.VideoUtils
import app.core.downloadInfoDao
import app.core.resourceCatalogue
import app.core.DownloadConnection
import app.core.DownloadInfoDao
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.model.BibleDownloadLogEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 下载管理入口（单例）。
 *
 * 维护一个下载队列，在后台协程里逐个下载，并把状态变化通知给监听者。
 */
class KmmDownloadHelper {

    /** 当前正在下载的任务，null 表示空闲 */
    private var currentTask: DownloadTask? = null
    /**
     * True while a download loop exists. enqueueDownload sets it under the taskQueue lock, and it
     * is cleared when the loop finds the queue empty or throws.
     */
    private var running = false
    /**
     * Set by the pause methods when they target the running task; the copy loop then exits and the
     * record is saved as Paused.
     */
    private var pauseRequested = false
    /**
     * Set only by cancelChannelDownloads; the running task then ends with defaultErrorCode, which
     * deletes its record.
     */
    private var stopRequested = false
    /**
     * Waiting tasks only: the running task is taken out when picked, so enqueueDownload checks
     * both this list and currentTask for duplicates.
     */
    private val taskQueue = ArrayList<DownloadTask>()
    /**
     * Every notifier below loops over this list in registration order.
     */
    private val listeners = ArrayList<DownloadListener>()

    fun addListener(listener: DownloadListener) {
        // A listener stays registered, and keeps receiving callbacks, until removeListener is
        // called with the same object.
        listeners.add(listener)
    }

    fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    /** 状态变化通知接口 */
    interface DownloadListener {
        /**
         * Each short callback forwards to the longer-named ones, so an implementer can override
         * either set.
         */
        fun onStarted(fileId: String) = onDownloadStarted(fileId)
        fun onProgress(fileId: String, percent: Int) = onProgressChanged(fileId, percent)
        /**
         * Success reaches onFinished with code 1.
         */
        fun onSucceeded(fileId: String) { onDownloadFinished(fileId); onFinished(fileId, 1) }
        /**
         * The same errCode goes to both forwards, so a pause (code 0) arrives as
         * onFinished(fileId, 0) and a failure as the negative default code.
         */
        fun onFailed(fileId: String, errCode: Int) { onStateChanged(fileId, errCode); onFinished(fileId, errCode) }
        /**
         * Sent after bulk pause, cancel or channel deletion, when many records change at once.
         */
        fun onCleared() { onDataChanged(); onDownloadsChanged() }
        // The download manager's screens' names for the same calls (a finish's code: 1 done, 0 paused, else failed).
        fun onDownloadStarted(fileId: String) {}
        fun onProgressChanged(fileId: String, progress: Int) {}
        fun onDownloadFinished(fileId: String) {}
        fun onFinished(fileId: String, resCode: Int) {}
        fun onStateChanged(fileId: String, state: Int) {}
        fun onDataChanged() {}
        fun onDownloadsChanged() {}
        fun onRemoved(fileId: String) {}
    }

    /**
     * Looked up from ServiceLocator on every access instead of being held in a field.
     */
    private val dao: DownloadInfoDao
        get() = ServiceLocator.downloadInfoDao()

    /** 该集的下载状态 */
    fun getDownloadStatus2(data: DevotionalEpisodeEntity): DownloadStatus {
        // Chooses the audio or video record by channel type; a missing media object or record
        // gives Unknown.
        return if (isAudio(data)) data.audio?.downloadInfoEntity?.downloadStatus ?: DownloadStatus.Unknown
        else data.video?.downloadInfoEntity?.downloadStatus ?: DownloadStatus.Unknown
    }

    /** 是否音频下载 */
    fun isAudio(data: DevotionalEpisodeEntity): Boolean =
        data.channelType == ChannelType.Audio.value

    /**
     * 检查网络后启动音频下载，成功加入下载列表且 [showToast] 为 true 时显示提示。
     */
    fun startAudioDownload(
        ep: DevotionalEpisodeEntity,
        activity: Activity,
        showToast: Boolean
    ) {
        NetworkState.check(activity) {
            // startAudioDownloadNoCheck returns true as soon as the episode has audio, before its
            // coroutine has inserted or queued anything, so the toast does not confirm that the
            // queueing succeeded.
            if (startAudioDownloadNoCheck(ep) && showToast) {
                ToastUtils.show(Strings.labelAddedDownloadList, false)
            }
        }
    }

    /** 音频下载，不检查网络。返回是否创建成功。 */
    fun startAudioDownloadNoCheck(ep: DevotionalEpisodeEntity, notifyOnFailure: Boolean = true): Boolean {
        // With no audio there is nothing to download: an optional message is shown and false is
        // returned.
        val audio = ep.audio ?: run {
            if (notifyOnFailure) ToastUtils.showMessage("", 0)
            return false
        }
        val fileId = audio.fileId
        // The lookup runs on the calling thread; only the insert of a missing record is deferred
        // to the coroutine.
        var info = dao.findByFileId(fileId)
        // The result below is true whether or not the coroutine later manages to create and queue
        // the record.
        launchLogged {
            if (info == null) {
                info = dao.insert(ep, fileId)
            }
            if (info == null) {
                if (notifyOnFailure) ToastUtils.showMessage("", 0)
            } else {
                // Title and album are set on the record in memory; enqueueDownload's
                // markDownloading then writes them through dao.update.
                info!!.fileName = ep.title
                info!!.albumName = "${ep.albumName}"
                enqueueDownload(fileId, info!!, notifyOnFailure)
            }
        }
        return true
    }

    /** 检查网络后按 fileId 开始下载已有的下载记录 */
    fun startDownloadByFileId(fileId: String, activity: Activity) {
        NetworkState.check(activity) {
            // Only existing records are started; an unknown fileId is skipped silently.
            val info = dao.findByFileId(fileId)
            if (info != null) {
                enqueueDownload(fileId, info)
            }
        }
    }

    /** 检查网络后批量开始下载，期间显示等待对话框 */
    fun startDownloadList(activity: Activity, fileIdList: ArrayList<String>) {
        NetworkState.check(activity) {
            val dialog = LoadingDialog(activity, Strings.toastWaitingProgress)
            dialog.show()
            // Records are queued on a plain thread so the loading dialog can stay up.
            // Notifications are off, so duplicates or finished files cause no toast; the dialog is
            // closed on the UI thread after the last id.
            Thread {
                for (fileId in fileIdList) {
                    val info = dao.findByFileId(fileId)
                    if (info != null) {
                        enqueueDownload(fileId, info, false)
                    }
                }
                activity.runOnUiThread { dialog.dismiss() }
            }.start()
        }
    }

    /**
     * 取该集对应下载档位（270/480/720）的视频文件 id，未知档位按 270 处理。
     */
    private fun getFileIdForType(downloadType: Int, ep: DevotionalEpisodeEntity): String {
        // An empty string means no matching video or file, and every caller treats it as failure.
        val video = VideoUtils.findVideo(ep) ?: return ""
        // For example, the value of BreadOptionDialog.getActionForShareByGroup() selects 480; any
        // value not listed falls back to 270.
        val quality = when (downloadType) {
            BreadOptionDialog.getActionForShare() -> 270
            BreadOptionDialog.getActionForShareByGroup() -> 480
            BreadOptionDialog.getActionForCancel() -> 720
            else -> 270
        }
        return VideoUtils.findVideoFile(video, quality)?.fileId ?: ""
    }

    /** 视频下载，检查网络 */
    fun startDownloadVideo(ep: DevotionalEpisodeEntity, activity: Activity, downloadType: Int) {
        NetworkState.check(activity) {
            val fileId = getFileIdForType(downloadType, ep)
            // No file at that quality: a message is shown and only the check block is left.
            if (fileId.isEmpty()) {
                ToastUtils.showMessage("", 0)
                return@check
            }
            var info = dao.findByFileId(fileId)
            // Same find-or-insert sequence as the audio path, but the "added" toast always follows
            // the enqueue call.
            launchLogged {
                if (info == null) {
                    info = dao.insert(ep, fileId)
                }
                if (info == null) {
                    ToastUtils.showMessage("", 0)
                } else {
                    info!!.fileName = ep.title
                    info!!.albumName = "${ep.albumName}"
                    enqueueDownload(fileId, info!!)
                    ToastUtils.show(Strings.labelAddedDownloadList, false)
                }
            }
        }
    }

    /** 视频下载，不检查网络 */
    fun startDownloadVideoNoCheck(ep: DevotionalEpisodeEntity, downloadType: Int, notifyOnFailure: Boolean) {
        val fileId = getFileIdForType(downloadType, ep)
        // Here the failure toast depends on notifyOnFailure; the insert failure below shows its
        // message in every case.
        if (fileId.isEmpty()) {
            if (notifyOnFailure) ToastUtils.show(Strings.messageInternalError(), false)
            return
        }
        var info = dao.findByFileId(fileId)
        launchLogged {
            if (info == null) {
                info = dao.insert(ep, fileId)
            }
            if (info == null) {
                ToastUtils.showMessage("", 0)
            } else {
                info!!.fileName = ep.title
                info!!.albumName = "${ep.albumName}"
                enqueueDownload(fileId, info!!, notifyOnFailure)
            }
        }
    }

    /**
     * 入队下载任务。已下载完成、正在下载或已在队列中时返回 false。
     */
    fun enqueueDownload(fileId: String, info: DownloadInfoEntity, notifyOnFailure: Boolean = true): Boolean {
        // A completed record is never queued again.
        if (info.downloadStatus == DownloadStatus.Succeed) {
            if (notifyOnFailure) ToastUtils.show(Strings.toastFileAlreadyExists, false)
            return false
        }

        synchronized(taskQueue) {
            // A running task with the same fileId is rejected unless this record is Paused. This
            // lets a file that was just paused be queued again, so it runs after the current
            // attempt ends.
            if (currentTask?.fileId == fileId && info.downloadStatus != DownloadStatus.Paused) {
                return false
            }
            if (taskQueue.any { it.fileId == fileId }) {
                return false
            }
            // The URL is left empty here; the loop fills it from dao.getFileDownloadInfo when the
            // task starts.
            val task = DownloadTask(fileId, "", info)
            taskQueue.add(task)
            // running is tested and set under the same lock that the loop uses to clear it, so no
            // more than one loop is started at a time.
            if (!running) {
                running = true
                // 在独立线程里启动下载循环
                Thread { startDownloadLoop() }.start()
            }
        }

        // The record is marked Downloading as soon as it is queued, not when bytes start, and this
        // happens outside the lock.
        markDownloading(info)
        return true
    }

    private fun startDownloadLoop() {
        // If startDownloadThread throws, running is reset so the next enqueueDownload can start a
        // new loop.
        CoroutineScope(AppDispatchers.io).launch(CrashReporter.handler) {
            try {
                startDownloadThread()
            } catch (e: Exception) {
                running = false
            }
        }
    }

    /**
     * Processes tasks until the queue is empty; each pass ends with currentTask null or set aside
     * before the next pick.
     */
    private suspend fun startDownloadThread() {
        while (true) {
            val task: DownloadTask
            synchronized(taskQueue) {
                // Clearing running under the lock means a task added at the same moment is either
                // picked here or starts a new loop.
                if (taskQueue.isEmpty()) {
                    running = false
                    return
                }
                // pollNextTask queries the database while this lock is held.
                task = pollNextTask()
                currentTask = task
            }

            // Analytics are sent only for records with a non-zero episodeId.
            if (task.downloadEntity.episodeId != 0L) {
                Analytics.onStartDownload(
                    currentTask!!.fileId,
                    currentTask!!.downloadEntity.downloadStatus == DownloadStatus.Succeed
                )
            }

            val filePath = buildFilePath(currentTask!!.downloadEntity.channelType, currentTask!!.downloadEntity.fileId)
            // A failed lookup counts as no info; the task then stops with the default code, which
            // deletes its record.
            val fileInfo = try { dao.getFileDownloadInfo(currentTask!!.fileId) } catch (e: Exception) { null }
            if (fileInfo == null || fileInfo.downloadUrl.isEmpty()) {
                onDownloadStopped(currentTask!!.downloadEntity, defaultErrorCode)
                currentTask = null
                continue
            }
            currentTask!!.url = fileInfo.downloadUrl
            val url = currentTask!!.url
            currentTask!!.downloadEntity.filePath = filePath

            val file = File(filePath)
            // Resumes from the partial file's length; for example, a 3,000,000-byte file asks the
            // connection to start at byte 3,000,000.
            var offset = if (file.exists()) file.length() else 0L
            val connection = DownloadConnection()
            var ok = connection.open(url, offset)
            // open returns 0 on success.
            if (ok != 0) {
                // 断点续传打不开时从头再试一次
                ok = connection.open(url, 0L)
                if (ok != 0) {
                    currentTask?.let { onDownloadStopped(it.downloadEntity, defaultErrorCode) }
                    currentTask = null
                    continue
                }
                // The ranged open failed but a full one worked, so the old partial file is removed
                // and writing restarts at byte 0.
                file.delete()
                offset = 0L
            }

            // The resume offset is added to connection.size(); for example, an offset of 3,000,000
            // and a size of 7,000,000 give a total of 10,000,000.
            val totalBytes = connection.size() + offset
            currentTask!!.downloadEntity.fileSize = totalBytes

            val raf: RandomAccessFile
            try {
                // Mode "rw" creates the file if it is missing; seeking to the offset appends after
                // the bytes already on disk.
                raf = RandomAccessFile(file, "rw")
                if (offset > 0) raf.seek(offset)
            } catch (e: IOException) {
                e.printStackTrace()
                onDownloadStopped(currentTask!!.downloadEntity, defaultErrorCode)
                currentTask = null
                continue
            }

            // copyStatus starts at 0, so a pause or stop raised before the first chunk still goes
            // through the interrupted branch below, not the MD5 check.
            var copyStatus = ok
            var lastPercent = 0L
            while (true) {
                // The flags are checked only between chunks, so a pause takes effect after the
                // current copy returns.
                if (pauseRequested || stopRequested) break
                copyStatus = StreamCopier.copy(connection, raf)
                when (copyStatus) {
                    -3000 -> {
                        // currentTask is cleared here, so the interrupted branch below finds null
                        // and only resets the flags.
                        onDownloadStopped(currentTask!!.downloadEntity, defaultErrorCode)
                        currentTask = null
                        break
                    }
                    -3002 -> break
                    else -> {
                        // Any other status counts as bytes copied. For example, a total of
                        // 10,000,000 with an offset of 5,500,000 gives 55; if the last reported
                        // value was 40, the gap of 15 triggers a notice.
                        offset += copyStatus
                        // 进度每增加超过 10% 通知一次
                        val percent = if (totalBytes == 0L) 0L else 100 * offset / totalBytes
                        // The gap must be strictly more than 10, so starting from 0 the first
                        // notice comes at 11 percent, and the final percentage may never be
                        // reported here.
                        if (percent - lastPercent > 10) {
                            onDownloadProgress(currentTask!!.fileId, percent.toInt(), offset)
                            lastPercent = percent
                        }
                        // Kept in memory for the progress getters; the database gets the byte
                        // count only at the throttled notices.
                        currentTask!!.downloadEntity.downloadSize = offset
                        currentTask!!.progressPercent = percent.toInt()
                    }
                }
            }

            try { raf.close() } catch (e: IOException) { e.printStackTrace() }
            // Every status except -3002 ends here: a pause, a stop, or -3000, which has already
            // been handled above.
            if (copyStatus != -3002) {
                // 没正常完成：暂停/停止
                if (pauseRequested) {
                    // Error code 0 keeps the record as Paused. The stop code is non-zero, so
                    // onDownloadStopped deletes the record.
                    currentTask?.let { onDownloadStopped(it.downloadEntity, 0) }
                } else if (stopRequested) {
                    // The record is deleted through onDownloadStopped; the partial file is not
                    // removed here.
                    currentTask?.let { onDownloadStopped(it.downloadEntity, defaultErrorCode) }
                }
                // Both flags are cleared so the next task starts without a pending request.
                pauseRequested = false
                stopRequested = false
                currentTask = null
                continue
            }

            // 下载完成，校验 MD5
            if (verifyMd5()) {
                // A matching or absent digest marks the record Succeed and tells listeners right
                // away, on the loop's thread.
                onDownloadSucceeded(currentTask!!.downloadEntity)
                val ended = currentTask!!
                Analytics.onEndDownload(ended.fileId, "success", 0)
            } else {
                // On a digest mismatch or read error, the file is deleted and the record is
                // removed through the default error code.
                file.delete()
                onDownloadStopped(currentTask!!.downloadEntity, defaultErrorCode)
            }
            currentTask = null
        }
    }

    /** 从队列里取下一个任务，优先取库中状态为 Downloading 的那个。 */
    private fun pollNextTask(): DownloadTask {
        // Must be called under the taskQueue lock with a non-empty queue. It prefers the queued
        // task whose record is the first one found as Downloading in database page order.
        var fileId = ""
        // 先在库里找状态是 Downloading 的第一条
        var offset = 0L
        while (true) {
            // The offset is a page number for queryPage, raised by one per page until a match or
            // an empty page.
            val page = dao.queryPage(offset)
            if (page.isEmpty()) break
            for (info in page) {
                if (info.downloadStatus == DownloadStatus.Downloading) {
                    fileId = info.fileId
                    break
                }
            }
            if (fileId.isNotEmpty()) break
            offset++
        }

        // 队列中没有对应任务时取队首
        val idx = taskQueue.indexOfFirst { it.fileId == fileId }.takeIf { it >= 0 } ?: 0
        val task = taskQueue[idx]
        taskQueue.removeAt(idx)
        return task
    }

    /* ---------------- 状态通知 ---------------- */

    private fun markDownloading(info: DownloadInfoEntity) {
        // The status is written with dao.update first; each listener then gets onStarted after a
        // status write for that file.
        info.downloadStatus = DownloadStatus.Downloading
        dao.update(info)
        for (l in listeners) {
            dao.updateStatus(info.fileId, DownloadStatus.Downloading)
            l.onStarted(info.fileId)
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike onDownloadStopped, which defers its work
     * to the main dispatcher.
     */
    fun onDownloadSucceeded(info: DownloadInfoEntity) {
        info.downloadStatus = DownloadStatus.Succeed
        dao.update(info)
        for (l in listeners) l.onSucceeded(info.fileId)
    }

    private fun onDownloadProgress(fileId: String, percent: Int, currentBytes: Long) {
        // The byte count is saved before listeners hear of the new percentage.
        dao.updateDownloadSize(fileId, currentBytes)
        for (l in listeners) l.onProgress(fileId, percent)
    }

    private fun notifyCleared() {
        for (l in listeners) l.onCleared()
    }

    /**
     * A non-zero code marks the record Failed and deletes it; 0 keeps it as Paused. In both cases
     * listeners get onFailed with the code, after the loop may already have moved on.
     */
    private fun onDownloadStopped(info: DownloadInfoEntity, errCode: Int) {
        launchLogged {
            if (errCode != 0) {
                info.downloadStatus = DownloadStatus.Failed
                dao.delete(info)
            } else {
                info.downloadStatus = DownloadStatus.Paused
                dao.update(info)
            }
            for (l in listeners) l.onFailed(info.fileId, errCode)
        }
    }

    /* ---------------- 频道维度的批量暂停/取消 ---------------- */

    /**
     * 暂停指定频道（channelId < 0 表示全部）的下载任务：清掉队列里的任务，
     * 打断正在跑的下载，再把库里的记录标为 Paused。
     */
    fun pauseChannelDownloads(activity: Activity, channelId: Long) {
        synchronized(taskQueue) {
            // removeQueuedByChannel clears the whole queue for any channelId that is not above 0,
            // not only for negative ones.
            removeQueuedByChannel(channelId)
        }
        // The running task is interrupted only if it belongs to the channel, or if channelId is
        // negative; channel 0 clears the queue but pauses only a running task whose channelId is
        // 0.
        if (channelId >= 0 && currentTask?.downloadEntity?.channelId == channelId) {
            pauseRequested = true
        } else if (channelId < 0 && currentTask != null) {
            pauseRequested = true
        }
        val dialog = LoadingDialog(
            activity,
            Strings.toastWaitingProgress
        )
        dialog.show()
        // The database scan and status writes run off the UI thread; the dialog is closed inside
        // that work's coroutine.
        Thread { pauseAllInBackground(channelId, dialog) }.start()
    }

    /**
     * Clears the whole queue and pauses (does not stop) the running task, so its record ends as
     * Paused; queued records keep their database status.
     */
    fun cancelAll() {
        synchronized(taskQueue) {
            removeQueuedByChannel(0)
            if (currentTask != null) pauseRequested = true
        }
    }

    /** Starts the channel's (channelId < 0: every) unfinished records again. */
    fun startChannelDownloads(activity: Activity, channelId: Long) {
        NetworkState.check(activity) {
            Thread {
                var page = 0L
                val ids = ArrayList<DownloadInfoEntity>()
                // Reads every page until an empty one is returned.
                while (true) { val found = dao.queryPage(page++); if (found.isEmpty()) break; ids.addAll(found) }
                // Completed records are skipped; enqueueDownload also drops duplicates and the
                // running file, without toasts.
                for (info in ids) if ((channelId < 0 || info.channelId == channelId) && info.downloadStatus != DownloadStatus.Succeed) enqueueDownload(info.fileId, info, false)
            }.start()
        }
    }

    /**
     * 暂停单个文件的下载。
     */
    fun pauseDownload(fileId: String) {
        // Handles three cases in turn: the file is running, the file is queued, or the file is
        // neither.
        synchronized(taskQueue) {
            val current = currentTask
            if (current?.fileId == fileId) {
                // The copy loop will see the flag and save the record as Paused.
                pauseRequested = true
                return
            }
            // 也要处理队列里还没开始的
            val iter = taskQueue.iterator()
            while (iter.hasNext()) {
                val task = iter.next()
                if (task.fileId == fileId) {
                    iter.remove()
                    // A queued task is removed and saved as Paused with code 0.
                    onDownloadStopped(task.downloadEntity, 0)
                    return
                }
            }
            // 既不在跑也不在队列：直接把 DB 里对应行标为 Paused
            launchLogged {
                for (l in listeners) {
                    dao.updateStatus(fileId, DownloadStatus.Paused)
                    l.onFailed(fileId, 0)
                }
            }
        }
    }

    /**
     * 记录下载完成信息：按 fileId 找到资源 id，写一条下载日志。
     */
    fun postDownloadCompleteInfo(fileId: String) {
        // A null resource id from the catalogue gives an empty lookup, so no log row is written.
        val list = ServiceLocator.resourceCatalogue().getEntities(listOfNotNull(ServiceLocator.resourceCatalogue().getResourceIdByFileId(fileId)))
        var resourceId = ""
        for (entity in list) {
            // The first catalogue entry whose fileId matches supplies the resource id.
            if (entity.fileId == fileId) {
                resourceId = entity.resourceId
                break
            }
        }
        if (resourceId.isEmpty()) return
        // Writes one "BibleDownload" log row with the current epoch milliseconds.
        launchLogged {
            AppLogger.log("KmmDownloadHelper", "Download completed: $resourceId")
            dao.insertDownloadLog(
                BibleDownloadLogEntity(
                    "BibleDownload",
                    System.currentTimeMillis(),
                    BibleDownloadLogEntity.LogContent(resourceId)
                )
            )
        }
    }

    /**
     * 取消指定频道（channelId < 0 表示全部）的下载任务：打断正在跑的下载，
     * 清掉队列里的任务，再删除库里的记录。
     */
    fun cancelChannelDownloads(activity: Activity, channelId: Long) {
        // The stop flag is raised before the queue is cleared. The running task then exits through
        // the stop path, and its record is deleted with the default error code.
        if (channelId >= 0 && currentTask?.downloadEntity?.channelId == channelId) {
            // The flag targets the running task by the same channel rule as pauseChannelDownloads.
            stopRequested = true
        } else if (channelId < 0 && currentTask != null) {
            stopRequested = true
        }
        synchronized(taskQueue) {
            removeQueuedByChannel(channelId)
        }
        val dialog = LoadingDialog(
            activity,
            Strings.toastWaitingProgress
        )
        dialog.show()
        // The background work deletes every matching record row; downloaded files are not removed
        // there.
        Thread { cancelAllInBackground(channelId, dialog) }.start()
    }

    /* ---------------- 删频道 ---------------- */

    fun deleteChannel(channelId: Long) {
        // Records are read on the calling thread; rows and files are deleted in a coroutine.
        try {
            val infos = ServiceLocator.downloadInfoDao().queryByChannelId(channelId)
            launchLogged {
                // 删 DB 行 + 删文件
                for (info in infos) {
                    ServiceLocator.downloadInfoDao().delete(info)
                    FileUtils.delete(info.filePath)
                    // Deletion stops early once the companion paused flag is true; listeners still
                    // get onCleared.
                    if (paused) break
                }
                for (l in listeners) l.onCleared()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /** 当前任务是该 fileId 时返回已下载字节数和文件总大小，否则返回 null。 */
    fun getDownloadProgress(fileId: String): LongArray? {
        // Returns the in-memory values [downloadSize, fileSize] that the loop updates after each
        // chunk.
        synchronized(taskQueue) {
            val task = currentTask
            if (task?.fileId == fileId) {
                return longArrayOf(task.downloadEntity.downloadSize, task.downloadEntity.fileSize)
            }
            return null
        }
    }

    /** 当前任务是该 fileId 时返回其下载百分比，否则返回 0。 */
    fun getProgress(fileId: String): Int {
        // Reads currentTask without taking the lock.
        val task = currentTask
        if (task != null && task.fileId == fileId) {
            return currentTask!!.progressPercent
        }
        return 0
    }

    /** 按下载记录里的已下载大小和实际文件大小计算下载百分比。 */
    fun getDownloadPercent(data: DevotionalEpisodeEntity): Int {
        // Uses the record's actualFileSize, not the fileSize that the loop sets. For example,
        // 2,500,000 of 10,000,000 gives 25; a total of 0 or an exception gives 0.
        var totalSize = 0L
        val downloadSize: Long = try {
            if (isAudio(data)) {
                totalSize = data.audio?.downloadInfoEntity?.actualFileSize ?: 0L
                data.audio?.downloadInfoEntity?.downloadSize ?: 0L
            } else {
                totalSize = data.video?.downloadInfoEntity?.actualFileSize ?: 0L
                data.video?.downloadInfoEntity?.downloadSize ?: 0L
            }
        } catch (e: Exception) {
            0L
        }
        return if (totalSize > 0L) (downloadSize * 100 / totalSize).toInt() else 0
    }

    /**
     * Every call creates a new scope on the main dispatcher; failures go to CrashReporter.handler
     * and nothing keeps a handle to cancel the work.
     */
    private fun launchLogged(block: suspend () -> Unit) {
        CoroutineScope(AppDispatchers.main)
            .launch(CrashReporter.handler) { block() }
    }

    /**
     * 构建本地存储路径。
     *
     * @param channelType `ChannelType.Audio.value` 走音频目录 (.mp3),
     *                    其它走视频目录 (.mp4)
     * @param fileId 要下载的文件 id
     */
    private fun buildFilePath(channelType: Long, fileId: String): String {
        // The directory and file name are joined with no separator added; for example, an audio
        // fileId abc becomes the audio directory followed by abc.mp3.
        return if (channelType == ChannelType.Audio.value) {
            "${FilePathUtil.getAudioDir()}$fileId.mp3"
        } else {
            "${FilePathUtil.getVideoDir()}$fileId.mp4"
        }
    }

    /**
     * Hashes the finished file and compares the result with the record's md5; the check passes
     * when no digest is stored.
     */
    private fun verifyMd5(): Boolean {
        val task = currentTask!!
        if (task.downloadEntity.md5.isEmpty()) return true
        try {
            val buffer = ByteArray(8192)
            val md5 = MessageDigest.getInstance("MD5")
            val path = currentTask!!.downloadEntity.filePath
            FileInputStream(path).use { fis ->
                var len: Int
                while (fis.read(buffer).also { len = it } != -1) {
                    md5.update(buffer, 0, len)
                }
            }
            val digest = md5.digest()
            val sb = StringBuilder(digest.size * 2)
            for (b in digest) {
                // Each byte becomes 0–255 and two lowercase hex digits; for example, -1 becomes ff
                // and 10 becomes 0a. The comparison with the stored digest is case-sensitive.
                val v = if (b < 0.toByte()) b + 256 else b.toInt()
                if (v < 16) sb.append("0")
                sb.append(Integer.toHexString(v))
            }
            return sb.toString() == currentTask!!.downloadEntity.md5
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * All pages are collected first, then matching rows are deleted; a negative channelId deletes
     * every row.
     */
    private fun cancelAllInBackground(channelId: Long, dialog: LoadingDialog) {
        val allInfos = ArrayList<DownloadInfoEntity>()
        var offset = 0L
        while (true) {
            val page = dao.queryPage(offset)
            if (page.isEmpty()) break
            allInfos.addAll(page)
            offset++
        }
        launchLogged {
            for (info in allInfos) {
                if (channelId >= 0 && info.channelId != channelId) continue
                dao.delete(info)
            }
            dialog.dismiss()
            notifyCleared()
        }
    }

    /**
     * Same scan as cancelAllInBackground, but matching rows are saved as Paused instead of
     * deleted.
     */
    private fun pauseAllInBackground(channelId: Long, dialog: LoadingDialog) {
        val allInfos = ArrayList<DownloadInfoEntity>()
        var offset = 0L
        while (true) {
            val page = dao.queryPage(offset)
            if (page.isEmpty()) break
            allInfos.addAll(page)
            offset++
        }
        launchLogged {
            for (info in allInfos) {
                if (channelId >= 0 && info.channelId != channelId) continue
                info.downloadStatus = DownloadStatus.Paused
                dao.update(info)
            }
            dialog.dismiss()
            notifyCleared()
        }
    }

    private fun removeQueuedByChannel(channelId: Long) {
        if (channelId > 0) {
            // Goes from the end so that removeAt does not shift indices still to be visited.
            for (i in taskQueue.size - 1 downTo 0) {
                if (taskQueue[i].downloadEntity.channelId == channelId) {
                    taskQueue.removeAt(i)
                }
            }
        }
        else {
            taskQueue.clear()
        }
    }

    /** 当前任务 + 队列里的任务元数据 */
    class DownloadTask(
        val fileId: String,
        var url: String,
        val downloadEntity: DownloadInfoEntity
    ) {
        /**
         * Set by the loop after every chunk and read by getProgress.
         */
        var progressPercent: Int = 0
    }

    companion object {
        /**
         * Within this class, it is read only by deleteChannel's delete loop.
         */
        @JvmStatic
        var paused: Boolean = false

        /**
         * Created when the companion is initialised; Java sees the getter as helper().
         */
        @JvmStatic
        @get:JvmName("helper")
        val instance: KmmDownloadHelper = KmmDownloadHelper()

        /**
         * Returns the same object as instance.
         */
        @JvmStatic
        fun getInstance(): KmmDownloadHelper = instance

        /** 下载失败时的错误码（非 0 即视为失败，透传给 listener） */
        var defaultErrorCode: Int = -1
    }
}
