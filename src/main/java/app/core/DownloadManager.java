package app.core;

import android.app.Activity;
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority;
import java.util.List;

/** A screen's downloads through DownloadRepository, their outcome told to its listener on the screen's thread. */
public class DownloadManager {
    public interface DownloadListener {
        void onProgress(String id, int progress);
        void onStarted(String id);
        void onCompleted(String id);
        void onStatusChanged(String id, int status, boolean merging);
        void onFailed(String id, int status);
        void onWaiting();
    }

    private Activity activity;
    private DownloadListener listener;

    public DownloadManager(Activity activity) { this.activity = activity; }

    public void setListener(DownloadListener listener) { this.listener = listener; }

    /** Starts the file; one that is downloading is paused instead (a second tap). */
    public void startDownload(String fileId) {
        if (DownloadStatusChecker.isInProgress(DownloadRepository.getFileStatus(fileId).getValue())) DownloadRepository.pauseDownload(fileId);
        else startDownloadTask(fileId, ResourceDownloadPriority.High, -1);
    }

    public void startDownloads(List<String> fileIds, String source) {
        if (listener != null) listener.onWaiting();
        for (String fileId : fileIds) startDownloadTask(fileId, ResourceDownloadPriority.Medium, -1);
    }

    public void startDownloadTask(String fileId, ResourceDownloadPriority priority, int state) {
        if (listener != null) listener.onStarted(fileId);
        DownloadRepository.startDownloadWithCallback(fileId, priority, success -> {
            Activity a = activity;
            if (a != null) a.runOnUiThread(() -> {
                if (listener == null) return;
                if (success) listener.onCompleted(fileId);
                else listener.onFailed(fileId, DownloadRepository.getFileStatus(fileId).getValue());
            });
        });
    }

    /** Stops telling the screen (it is going away). */
    public void release() {
        listener = null;
        activity = null;
    }
}
