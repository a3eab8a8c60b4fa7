/*
 * Feeds a list view with the tracks of one audio album, showing each title with the album name
 * removed, a highlight on the selected row and a download control on each row. Track data lives in
 * items. A parallel states array of the same length, rebuilt by setItems, holds each row's
 * download status and progress, and both are indexed by list position. Download callbacks find a
 * row by file id through indexOfTrack and update it. Taps on a control start or pause a download
 * through the DownloadManager, then refresh the list and the activity's download-all label.
 * getView reads states and albumName, so setItems and setAlbum must run before any row is drawn.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.audio.AudioAlbumActivity;
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem;
import com.beltelix.app.wedevotebible.model.AudioAlbumEntity;
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority;
import com.beltelix.app.wedevotebible.tools.widget.CircleProgressBar;

import java.util.ArrayList;

public class AudioSubAdapter extends BaseAdapter {
    public final AudioAlbumActivity activity;
    public ArrayList<AudioItem> items;
    public final DownloadManager downloader;

    public String albumName;
    /**
     * Index of the highlighted row. -1 means no row is selected, and setItems resets it to -1.
     */
    public int selectedIndex = -1;
    /**
     * When false, getView hides every row's download control. setAlbum sets it from the album's
     * flag.
     */
    public boolean downloadValid = true;
    /**
     * Chosen once from the theme at construction, so a later theme switch leaves this adapter with
     * the old icon.
     */
    public final int downloadedIconRes;
    /**
     * Holds one entry per item at the same index. Status 3 is drawn with downloadedIconRes, and
     * progress is only drawn for other statuses.
     */
    public TrackState[] states;

    public static class TrackState {
        public int status;
        public int progress;
    }

    public static class ViewHolder {
        public TextView title;
        public CircleProgressBar progressBar;
        public RelativeLayout rightLayout;
        public ImageView imageView;

        public ViewHolder(View view) {
            title = view.findViewById(R.id.audio_playing_item_Textview_title);
            progressBar = view.findViewById(R.id.audio_playing_item_progressbar);
            rightLayout = view.findViewById(R.id.audio_playing_item_right_layout);
            imageView = view.findViewById(R.id.audio_playing_item_image);
        }
    }

    public AudioSubAdapter(AudioAlbumActivity activity, DownloadManager downloader) {
        this.activity = activity;
        this.downloader = downloader;
        this.downloadedIconRes = ThemeUtils.isLightTheme() ? R.drawable.ic_downloaded : R.drawable.ic_downloaded_dark;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items == null || items.isEmpty() ? 0 : items.get(position).getAudioId();
    }

    @Override
    public View getView(int position, View convertView , ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            // Uses the audio row layout when items are set and the video row layout otherwise.
            if (items != null) {
                view = activity.getLayoutInflater().inflate(R.layout.audio_playing_item, null);
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.video_playing_item, null);
            }
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setSelected(position == selectedIndex);

        if (!downloadValid) {
            holder.rightLayout.setVisibility(View.GONE);
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            bindProgress(holder.progressBar, position);
        }
        // The listener is attached again on every bind because a recycled row may now show a
        // different position.
        holder.rightLayout.setOnClickListener(v -> onDownloadClick(position, v));

        if (items != null) {
            // Removes every occurrence of the album name and then trims. With albumName "Psalms",
            // the title "Psalms 23" shows as "23".
            String title = items.get(position).getTitle().replace(albumName, "").trim();
            holder.title.setText(title);
        }

        return view;
    }

    /**
     * Ignores the tap when the position is outside states, when the track already has status 3, or
     * when items are unset. A running download is paused and its status set to 2 at once, so the
     * row redraws as paused without waiting for a callback. Otherwise a download is requested at
     * normal priority, unless the network check reports no connection, in which case nothing
     * changes.
     */
    public final void onDownloadClick(int position, View v) {
        if (position >= states.length) {
            return;
        }
        int status = states[position].status;
        if (status == 3) {
            return;
        }

        if (items == null) {
            return;
        }
        String trackId = items.get(position).getFileId();

        if (DownloadStatusChecker.isInProgress(status)) {
            states[position].status = 2;
            downloader.pauseDownload(trackId);
        } else {
            if (ToastUtils.isNetworkUnavailable()) {
                return;
            }
            downloader.startDownload(trackId, ResourceDownloadPriority.Normal, -1);
        }
        // Redraws the rows and lets the activity recompute its download-all text, since this
        // track's status may have changed.
        notifyDataSetChanged();
        activity.updateDownloadAllText();
    }

    /**
     * Invalidated rather than changed, so the list rebuilds its rows with the new album name and
     * control visibility.
     */
    public void setAlbum(AudioAlbumEntity album) {
        albumName = album.getAlbumName();
        downloadValid = album.getDownloadValid() != 0;
        notifyDataSetInvalidated();
    }

    /**
     * Selects the first item whose audio id matches and returns its index. When nothing matches it
     * returns -1 and keeps the previous selection.
     */
    public int selectById(long trackId) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getAudioId() == trackId) {
                selectedIndex = i;
                notifyDataSetChanged();
                return i;
            }
        }
        return -1;
    }

    /**
     * items must be non-null. States are rebuilt from each item's stored download status with
     * progress 0, and the selection is cleared so no old index applies to the new list.
     */
    public void setItems(ArrayList<AudioItem> items) {
        this.items = items;
        states = new TrackState[items.size()];
        for (int i = 0; i < states.length; ++i) {
            states[i] = new TrackState();
            states[i].status = items.get(i).getDownloadStatus();
            states[i].progress = 0;
        }
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Writes the status into both the row state and the item, so a later setItems with the same
     * list rebuilds states with it. Unknown ids are ignored. Passing notify as false lets a caller
     * apply several updates and refresh once.
     */
    public void updateState(String trackId, int status, boolean notify) {
        int index = indexOfTrack(trackId);
        if (index < 0) {
            return;
        }
        states[index].status = status;
        if (items != null) {
            items.get(index).setDownloadStatus(status);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Unknown ids are ignored, and every accepted update redraws the list.
     */
    public void setProgress(String trackId, int progress) {
        int index = indexOfTrack(trackId);
        if (index < 0) {
            return;
        }
        states[index].progress = progress;
        notifyDataSetChanged();
    }

    /**
     * Searches rows one by one by file id, up to getCount, which is 0 when items are unset and so
     * gives -1. trackId must be non-null because equals is called on it.
     */
    public int indexOfTrack(String trackId) {
        for (int i = 0; i < getCount(); ++i) {
            String id = items != null ? items.get(i).getFileId() : "";
            if (trackId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Queues, in one batch, the file id of each track whose status is neither 3 nor in progress,
     * and stops once i passes the end of items. Nothing is queued when states is unset or the
     * network check reports no connection. When every track is done, an empty list is still passed
     * on.
     */
    public void enqueueMissingDownloads() {
        if (states == null) {
            return;
        }

        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < states.length; ++i) {
            int status = states[i].status;
            if (status == 3) {
                continue;
            }
            if (DownloadStatusChecker.isInProgress(status)) {
                continue;
            }
            if (items == null) {
                continue;
            }
            if (i >= items.size()) {
                break;
            }
            ids.add(items.get(i).getFileId());
        }

        if (ToastUtils.isNetworkUnavailable()) {
            return;
        }

        downloader.startDownloads(ids, "audio_album");
    }

    /**
     * Returns the file ids of tracks with status 0, 1 or 2. It returns null before setItems has
     * run, which callers must tell apart from an empty list.
     */
    public ArrayList<String> collectPendingIds() {
        if (states == null) {
            return null;
        }

        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < states.length; ++i) {
            int status = states[i].status;
            if (status == 1 ||
                status == 0 ||
                status == 2) {
                if (items != null) {
                    ids.add(items.get(i).getFileId());
                }
            }
        }
        return ids;
    }

    /**
     * True when states is unset or every track has status 3, so an empty album counts as fully
     * downloaded.
     */
    public boolean isAllDownloaded() {
        if (states == null) {
            return true;
        }
        for (TrackState state : states) {
            if (state.status != 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false as soon as any track has status -1 or 4. Otherwise it is true only when at
     * least one track is in progress according to DownloadStatusChecker.
     */
    public boolean isAnyDownloaded() {
        if (states == null) {
            return false;
        }
        boolean anyDownloaded = false;
        for (TrackState state : states) {
            int status = state.status;
            if (status == -1 || status == 4) {
                return false;
            }
            if (DownloadStatusChecker.isInProgress(status)) {
                anyDownloaded = true;
            }
        }
        return anyDownloaded;
    }

    public boolean isDownloadValid() {
        return downloadValid;
    }

    /**
     * Status 3 sets the theme's downloaded icon as the background with progress 0. Any other
     * status is passed, with its progress, to the bar to draw.
     */
    public final void bindProgress(CircleProgressBar progressBar, int position) {
        TrackState state = states[position];
        if (state.status == 3) {
            progressBar.setBackgroundResource(downloadedIconRes);
            progressBar.setProgress(0);
        } else {
            progressBar.setDownloadState(state.status, state.progress);
        }
    }

}
