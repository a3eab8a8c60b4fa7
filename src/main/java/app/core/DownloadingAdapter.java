/*
 * Backs a download list for one channel, fed by one of two sources chosen by mode: the shared
 * helper instance, whose rows come from a paged DAO, or a DownloadManager controller. Rows live in
 * two index-aligned lists, items and states, and callbacks find their row through findIndex by
 * file id. The constructor registers callbacks on both sources at once, and most callbacks act
 * only when mode matches their source; the controller's list-change and failure callbacks act in
 * either mode. Bulk pause, resume, start and cancel go to the source for the current mode, and
 * release unhooks both.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.constants.DownloadStatus;
import com.beltelix.app.wedevotebible.devotion.KmmDownloadHelper;
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity;
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority;

import java.util.ArrayList;
import java.util.List;

//list adapter for displaying download items
//item status codes: 1 = running, 2 = paused, 4 = finished
public class DownloadingAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * When above zero, loadDownloads keeps only this channel's entries, and in mode 0 bulk pause,
     * start and cancel act on this channel through the helper.
     */
    public long channelId;
    /**
     * Rows shown, index-aligned with states; refresh in mode 1 and the controller's list-change
     * callback replace this reference with the controller's list instead of filling it.
     */
    public ArrayList<ResourceDownload> items = new ArrayList<ResourceDownload>();
    /**
     * Per-row status and percent in the same order as items; every add or remove must touch both
     * lists at the same index.
     */
    public final ArrayList<ItemState> states = new ArrayList<ItemState>();
    public DownloadManager controller;
    public KmmDownloadHelper downloadManager = KmmDownloadHelper.Companion.getInstance();
    public DownloadTaskListener listener;
    public int mode = 0; //0 = download helper, 1 = download manager
    /**
     * Set by startAll in mode 1; while set, each controller list-change event reloads the rows and
     * starts them again, until a reload comes back empty.
     */
    public boolean pendingRefresh = false;
    /**
     * Set by pauseAll and cleared by resumeAll and toggleItem; while set, updateProgress pauses
     * any file that reports progress.
     */
    public boolean pausing = false;

    public DownloadingAdapter(final Activity activity, final long channelId) {
        this(activity, channelId, new DownloadManager(activity));
    }

    /**
     * Field initializers, including downloadCallback, run before this body, so registerListeners
     * can hand that callback to the helper here; rows stay empty until refresh is called.
     */
    public DownloadingAdapter(final Activity activity, final long channelId, final DownloadManager controller) {
        this.activity = activity;
        this.channelId = channelId;
        this.controller = controller;
        registerListeners();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the holder stored as the view tag when a row is recycled. A paused row shows 0;
     * otherwise the helper's live progress is asked for in either mode and wins when above 0, else
     * the stored percent from rebuildStates is shown.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.downloading_list_item_layout, viewGroup, false);
            holder = new ItemViewHolder(view, i);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        ResourceDownload item = items.get(i);
        ItemState state = states.get(i);
        holder.setStatusIcon(state.status);
        if (state.status == 2) {
            holder.setProgress(0);
        } else {
            int progress = downloadManager.getProgress(item.getFileId());
            if (progress > 0) {
                holder.setProgress(progress);
            } else {
                holder.setProgress(state.progress);
            }
        }
        holder.bindText(item.getItemName(), item.getSeriesName());
        // Rebinding on every call keeps a recycled row reporting its current position, not the one
        // it was inflated for.
        holder.bindClick(listener, i);
        return view;
    }

    //true when at least one item is not paused
    public boolean allActive() {
        synchronized (states) {
            for (ItemState state : states) {
                if (state.status != 2) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Removes this adapter's callback from the shared helper and releases the controller; until
     * then the helper keeps calling into this adapter and its activity.
     */
    public void release() {
        if (controller != null) {
            controller.release();
        }
        if (downloadManager != null) {
            downloadManager.removeListener(downloadCallback);
        }
    }

    /**
     * Sets the active source, then reloads rows from it: mode 1 takes the controller's list, any
     * other value clears items and reloads through loadDownloads. States are rebuilt from the new
     * items before the view is notified.
     */
    public void refresh(int mode) {
        this.mode = mode;
        //init items and states
        states.clear();
        if (mode == 1) {
            items = controller.getDownloads();
        } else {
            items.clear();
            loadDownloads();
        }
        rebuildStates();
        notifyDataSetChanged();
    }

    /** One state a row, from each item's status and downloaded share. */
    private void rebuildStates() {
        states.clear();
        for (ResourceDownload item : items) {
            ItemState state = new ItemState();
            state.status = item.getStatus();
            // A size of zero or below leaves progress 0; otherwise, for example, 512 of 2048 bytes
            // gives 512 * 100 / 2048 = 25.
            if (item.getFileSize() > 0) {
                state.progress = (int) (item.getDownloadedSize() * 100 / item.getFileSize());
            }
            states.add(state);
        }
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Collects ids of rows currently marked paused and resumes only those through the active
     * source; clearing pausing before the calls keeps updateProgress from pausing them again.
     */
    public void resumeAll() {
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            ResourceDownload item = items.get(i);
            ItemState state = states.get(i);
            if (state.status == 2) {
                String fileId = item.getFileId();
                ids.add(fileId);
            }
        }
        pausing = false;
        if (mode == 0) {
            downloadManager.startDownloadList(activity, ids);
        } else {
            controller.resumeDownloads(ids, "download_manager_resume");
        }
    }

    /**
     * In mode 0 the helper pauses the whole channel; in mode 1 only rows DownloadStatusChecker
     * reports as running are paused by id. Either way pausing is set, so files still reporting
     * progress afterwards get paused too.
     */
    public void pauseAll() {
        pausing = true;
        if (mode == 0) {
            downloadManager.pauseChannelDownloads(activity, channelId);
        } else {
            ArrayList<String> ids = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                ResourceDownload item = items.get(i);
                ItemState state = states.get(i);
                if (DownloadStatusChecker.isRunning(state.status)) {
                    ids.add(item.getFileId());
                }
            }
            controller.pauseDownloads(ids);
        }
    }

    /**
     * Mode 0 starts the channel through the helper. Mode 1 starts every listed file and sets
     * pendingRefresh, so the next controller list-change event reloads rows and calls this again.
     */
    public void startAll() {
        if (mode == 0) {
            downloadManager.startChannelDownloads(activity, channelId);
        } else {
            pendingRefresh = true;
            ArrayList<String> ids = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                ResourceDownload item = items.get(i);
                ids.add(item.getFileId());
            }
            controller.startDownloads(ids);
        }
    }

    /** Cancels every download the list shows; the list is emptied. */
    public void cancelAll() {
        // Ids are gathered before the lists are cleared; mode 0 cancels by channel and does not
        // use them.
        ArrayList<String> ids = new ArrayList<String>();
        for (ResourceDownload item : items) ids.add(item.getFileId());
        if (mode == 0) downloadManager.cancelChannelDownloads(activity, channelId);
        else controller.cancelDownloads(ids);
        items.clear();
        states.clear();
        notifyDataSetChanged();
    }

    /**
     * Ignores empty lists and positions past the end. A paused row is started and keeps its paused
     * status until a start or status callback changes it; any other row is paused and marked
     * paused at once so its icon changes without waiting. Clearing pausing first keeps
     * updateProgress from pausing a row just started.
     */
    public void toggleItem(int position) {
        if (states.isEmpty() || items.isEmpty() || position >= states.size()) {
            return;
        }
        pausing = false;
        ItemState state = states.get(position);
        ResourceDownload item = items.get(position);
        if (state.status == 2) {
            if (mode == 0) {
                downloadManager.startDownloadByFileId(item.getFileId(), activity);
            } else {
                controller.startDownload(item.getFileId(), ResourceDownloadPriority.Normal, state.status);
            }
        } else {
            if (mode == 0) {
                downloadManager.pauseDownload(item.getFileId());
            } else {
                controller.pauseDownload(item.getFileId());
            }
            //override state and update ui
            state.status = 2;
            notifyDataSetChanged();
            listener.onStatusChanged();
        }
    }

    /**
     * Unknown file ids are ignored. While pausing is set the reporting file is paused again and
     * shown at 0, catching files that were already starting when pauseAll ran.
     */
    public final void updateProgress(String fileId, int progress) {
        int index = findIndex(fileId);
        if (index < 0) {
            return;
        }
        ResourceDownload item = items.get(index);
        //pause process files at very begining
        if (pausing) {
            if (mode == 0) {
                downloadManager.pauseDownload(item.getFileId());
            } else {
                controller.pauseDownload(item.getFileId());
            }
            progress = 0;
        }
        // The index check keeps a states list shorter than items from throwing.
        if (index < states.size()) {
            ItemState state = states.get(index);
            state.progress = progress;
        }
        notifyDataSetChanged();
    }

    /**
     * Status 4 drops the row from both lists; any other status is stored on the row. needUpdate
     * decides whether the view is notified, and unknown ids change nothing.
     */
    public final void updateState(String fileId, int status, boolean needUpdate) {
        int index = findIndex(fileId);
        if (index >= 0) {
            if (status == 4) {
                try {
                    items.remove(index);
                    states.remove(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (index < states.size()) {
                ItemState state = states.get(index);
                state.status = status;
            }
            if (needUpdate) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Drops the matching row from both lists and tells the listener the list changed; unknown ids
     * are ignored.
     */
    public final void removeItem(String fileId) {
        int index = findIndex(fileId);
        if (index >= 0) {
            items.remove(index);
            states.remove(index);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onListChanged();
            }
        }
    }

    /**
     * Linear search by exact string match, compareTo returning 0; gives -1 when no row has that
     * id.
     */
    public final int findIndex(String fileId) {
        for (int i = 0; i < items.size(); i++) {
            ResourceDownload item = items.get(i);
            if (fileId.compareTo(item.getFileId()) == 0) {
                return i;
            }
        }
        return -1;
    }

    //registers callbacks of both download sources
    public final void registerListeners() {
        //download helper listener
        downloadManager.addListener(downloadCallback);

        //download manager listener
        controller.setDownloadListener(new DownloadManager.DownloadListener() {
            // Controller progress reaches rows only in mode 1 and is applied on the calling
            // thread.
            @Override
            public void onProgress(String id, int progress) {
                if (mode == 1) {
                    updateProgress(id, progress);
                }

            }

            // With pendingRefresh set, replaces items with the controller's list and rebuilds
            // states, then clears the flag when the list is empty or calls startAll again, which
            // keeps it set.
            @Override
            public void onDownloadsChanged() {
                if (listener != null) {
                    listener.onListChanged();
                }
                if (pendingRefresh) {
                    items = controller.getDownloads();
                    rebuildStates();
                    if (items.isEmpty()) {
                        pendingRefresh = false;
                    } else {
                        startAll();
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onRemoved(String id) {
                if (mode == 1) {
                    removeItem(id);
                }
            }

            // Posted to the UI thread; success is passed as needUpdate, so a failed change is
            // stored without redrawing, while the listener is told in both cases.
            @Override
            public void onStatusChanged(final String id, final int status, final boolean success) {
                activity.runOnUiThread(() -> {
                    if (mode == 1) {
                        updateState(id, status, success);
                        listener.onStatusChanged();
                    }
                });
            }

            @Override
            public void onStarted(String id) {
            }

            // Marks the row paused and redraws in either mode, on the calling thread.
            @Override
            public void onFailed(String id, int resCode) {
                updateState(id, 2, true);
            }
        });
    }

    //download helper callbacks
    public KmmDownloadHelper.DownloadListener downloadCallback = new KmmDownloadHelper.DownloadListener() {
        // Each helper callback acts only in mode 0 and hops to the UI thread; a list change
        // rebuilds every row through refresh.
        @Override
        public void onDownloadsChanged() {
            if (mode == 0) {
                activity.runOnUiThread(() -> {
                    refresh(mode);
                    listener.onListChanged();
                });
            }
        }

        @Override
        public void onProgress(String bibleVersionId, int progress) {
            if (mode == 0) {
                activity.runOnUiThread(() -> updateProgress(bibleVersionId, progress));
            }
        }

        // A started file's row is marked running.
        @Override
        public void onStarted(String bibleVersionId) {
            if (mode == 0) {
                activity.runOnUiThread(() -> updateState(bibleVersionId, 1, true));
            }
        }

        @Override
        public void onRemoved(String bibleVersionId) {
            if (mode == 0) {
                activity.runOnUiThread(() -> removeItem(bibleVersionId));
            }
        }

        @Override
        public void onFinished(String bibleVersionId, int resCode) {
            if (mode == 0) {
                activity.runOnUiThread(() -> handleResult(resCode, bibleVersionId));
            }
        }

        // Code 1 finishes the row, 0 pauses it, and any other code shows the item name in a toast
        // before removing the row; the listener hears of a list change for every code.
        public final void handleResult(int resCode, String bibleVersionId) {
            if (resCode == 1) {
                //complete
                updateState(bibleVersionId, 4, true);
            } else if (resCode == 0) {
                //paused
                updateState(bibleVersionId, 2, true);
            } else {
                //otherwise show a message and remove the item
                int index = findIndex(bibleVersionId);
                if (index >= 0) {
                    ToastUtils.show(items.get(index).getItemName(), 0);
                    updateState(bibleVersionId, 4, true);
                }
            }
            if (listener != null) {
                listener.onListChanged();
            }
        }
    };

    /**
     * Mutable per-row values: status uses the codes above and progress is the percent shown on the
     * bar.
     */
    public static class ItemState {
        public int status, progress;
    }

    //view holder for downloading item
    public static class ItemViewHolder {
        public View itemView;
        public TextView titleView, versionView;
        public ProgressBar progressBar;
        public RelativeLayout rightLayout;

        /**
         * Looks up the row's views once so getView can rebind without searching again.
         */
        public ItemViewHolder(View view, int i) {
            this.itemView = view;
            rightLayout = view.findViewById(R.id.downloading_item_right_layout);
            titleView = view.findViewById(R.id.downloading_item_title_TextView);
            versionView = view.findViewById(R.id.downloading_item_version_name_TextView);
            progressBar = view.findViewById(R.id.downloading_item_progressbar);
        }

        public void bindText(String title, String version) {
            this.titleView.setText(title);
            this.versionView.setText(version);
        }

        /**
         * Paused rows get the resume drawable as the bar background; every other status gets the
         * progress drawable.
         */
        public void setStatusIcon(int status) {
            if (status == 2) {
                progressBar.setBackgroundResource(R.drawable.ic_download_resume);
            } else {
                progressBar.setBackgroundResource(R.drawable.ic_download_progress);
            }
        }

        public void setProgress(int progress) {
            this.progressBar.setProgress(progress);
        }

        public void bindClick(DownloadTaskListener listener, int position) {
            rightLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    /**
     * Runs only for a logged-in user. Pages are read from 0 upward until an empty page, so every
     * stored entry is scanned; a channelId of 0 or below keeps all channels. Any Throwable stops
     * loading and is printed, leaving rows added so far in items.
     */
    public final void loadDownloads() {
        try {
            if (ServiceLocatorGroupsKt.getUserState(ServiceLocator.INSTANCE).isLoggedIn()) {
                int page = 0;
                while (true) {
                    List<DownloadInfoEntity> pageItems = ServiceLocatorDownloadsKt.downloadInfoDao(ServiceLocator.INSTANCE).queryPage(page++);
                    if (pageItems.isEmpty()) {
                        break;
                    } else {
                        for (DownloadInfoEntity info : pageItems) {
                            if (channelId > 0 && info.getChannelId() != channelId) {
                                continue;
                            }
                            String fileId = info.getFileId();
                            String seriesId = "";
                            String seriesName = info.getChannelName();
                            String itemName = info.getFileName();
                            int status;
                            // Only a Downloading entry counts as running; every other stored
                            // status is shown as paused.
                            if (info.getDownloadStatus() == DownloadStatus.Downloading) {
                                status = 1;
                            } else {
                                status = 2;
                            }
                            long fileSize = info.getFileSize();
                            long downloadedSize = info.getDownloadSize();
                            String localPath = info.getFilePath();
                            boolean offline = true;

                            ResourceDownload download = new ResourceDownload(fileId, seriesId, seriesName, itemName, status, fileSize, downloadedSize, localPath, offline);
                            if (info.getChannelName().isEmpty()) {
                                download.setSeriesName(info.getChannelName());
                            }
                            //use progress from file download manager
                            long[] progress = downloadManager.getDownloadProgress(download.getFileId());
                            // When the helper returns an array for the file, it overrides the
                            // stored sizes: index 0 becomes downloaded bytes and index 1 the
                            // total.
                            if (progress != null) {
                                download.setDownloadedSize(progress[0]);
                                download.setFileSize(progress[1]);
                            }
                            items.add(download);
                        }
                    }
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
