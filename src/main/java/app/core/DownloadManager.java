package app.core;

import android.app.Activity;
import com.beltelix.app.wedevotebible.model.ResourceDownloadEntity;
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** A screen's downloads through DownloadRepository, their outcome told to its listener on the screen's thread. */
public class DownloadManager {
    /** A screen's view of its downloads; the font list names a start onQueued, a failure onError, the end of startDownloads onBatchFinished. */
    public interface DownloadListener {
        default void onProgress(String id, int progress) {}
        default void onStarted(String id) { onQueued(id); }
        default void onCompleted(String id) { onRemoved(id); }
        default void onStatusChanged(String id, int status, boolean merging) { onStateChanged(id, status, merging); }
        default void onFailed(String id, int status) { onError(id, status); }
        default void onWaiting() {}
        default void onQueued(String id) { onDocumentAdded(id, 0); }
        default void onError(String id, int status) { onRemoved(id); }
        default void onBatchFinished() {}
        // The download manager's screens' names: a finished or failed file leaves the queue (onRemoved).
        default void onRemoved(String id) { onDocumentRemoved(id); }
        default void onDocumentRemoved(String id) {}
        default void onDocumentAdded(String id, int downloadSize) {}
        default void onStateChanged(String id, int state, boolean forceStop) {}
        default void onProgressChanged(String id, int downloadSize) {}
        default void onDownloadsChanged() {}
        default void onQueueChanged() {}
        default void onPathChanged(String path) {}
    }

    private Activity activity;
    private final List<DownloadListener> listeners = new ArrayList<>();
    private final LinkedHashSet<String> started = new LinkedHashSet<>();

    /** The screens' managers alive now: each is told how every file ends, whoever started it (the download list shows others' files). */
    private static final List<DownloadManager> live = new java.util.concurrent.CopyOnWriteArrayList<>();

    public DownloadManager(Activity activity) {
        this.activity = activity;
        live.add(this);
    }

    public void setListener(DownloadListener listener) {
        listeners.clear();
        addListener(listener);
    }

    public void addListener(DownloadListener listener) { if (listener != null) listeners.add(listener); }

    public void setDownloadListener(DownloadListener listener) { setListener(listener); }

    /** The files being downloaded now. */
    public ArrayList<ResourceDownload> getDownloads() {
        ArrayList<ResourceDownload> list = new ArrayList<>();
        for (ResourceDownloadEntity entity : DownloadRepository.getAllDownloads()) list.add(ResourceDownload.fromEntity(entity));
        return list;
    }

    public void startDownloads(List<String> fileIds) { startDownloads(fileIds, ""); }

    public void resumeDownloads(List<String> fileIds, String source) { startDownloads(fileIds, source); }

    public void startDownload(String fileId, ResourceDownloadPriority priority, int state) { startDownloadTask(fileId, priority, state); }

    public void pauseDownload(String fileId) { DownloadRepository.pauseDownload(fileId); }

    public void pauseDownloads(List<String> fileIds) { DownloadRepository.pauseDownloads(fileIds, null); }

    public void cancelDownloads(List<String> fileIds) { DownloadRepository.cancelDownloads(fileIds, null); }

    /** Starts a file again (after a failure or a pause). */
    public void retryDownload(String fileId) { startDownloadTask(fileId, ResourceDownloadPriority.High, -1); }

    /** Tells the listeners where each file this screen started stands now. */
    public void refresh() {
        for (String fileId : new ArrayList<>(started)) {
            int status = DownloadRepository.getFileStatus(fileId).getValue();
            for (DownloadListener l : new ArrayList<>(listeners)) l.onStatusChanged(fileId, status, false);
        }
    }

    /** Starts the file; one that is downloading is paused instead (a second tap). */
    public void startDownload(String fileId) {
        if (DownloadStatusChecker.isInProgress(DownloadRepository.getFileStatus(fileId).getValue())) DownloadRepository.pauseDownload(fileId);
        else startDownloadTask(fileId, ResourceDownloadPriority.High, -1);
    }

    public void startDownloads(List<String> fileIds, String source) {
        for (DownloadListener l : new ArrayList<>(listeners)) l.onWaiting();
        int[] left = {fileIds.size()};
        for (String fileId : fileIds) startDownloadTask(fileId, ResourceDownloadPriority.Medium, -1, () -> {
            if (--left[0] == 0) for (DownloadListener l : new ArrayList<>(listeners)) l.onBatchFinished();
        });
    }

    public void startDownloadTask(String fileId, ResourceDownloadPriority priority, int state) {
        startDownloadTask(fileId, priority, state, null);
    }

    private void startDownloadTask(String fileId, ResourceDownloadPriority priority, int state, Runnable done) {
        started.add(fileId);
        for (DownloadListener l : new ArrayList<>(listeners)) l.onStarted(fileId);
        DownloadRepository.startDownloadWithCallback(fileId, priority, success -> {
            for (DownloadManager m : live) m.tell(fileId, success, m == this ? done : null);
        });
    }

    private void tell(String fileId, boolean success, Runnable done) {
        Activity a = activity;
        if (a != null) a.runOnUiThread(() -> {
            for (DownloadListener l : new ArrayList<>(listeners)) {
                if (success) l.onCompleted(fileId);
                else l.onFailed(fileId, DownloadRepository.getFileStatus(fileId).getValue());
            }
            if (done != null) done.run();
        });
    }

    /** Stops telling the screen (it is going away). */
    public void release() {
        live.remove(this);
        listeners.clear();
        activity = null;
    }
}
