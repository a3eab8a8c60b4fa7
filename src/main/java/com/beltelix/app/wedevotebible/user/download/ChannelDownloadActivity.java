/*
 * Lets the user pick items of one devotional channel to download, choose a video resolution, start
 * the download, or open DownloadDetailActivity to see what is already downloaded. onCreate reads
 * channelId, channelType and categoryName from the Intent, builds the views, and loadChannel
 * creates the ChannelDownloadAdapter once and fills it. The adapter reports selection changes
 * through listener, which calls refreshState to keep the select-all label and the start button in
 * step. resolution holds the code chosen in the resolution dialog; setResolution maps it to a
 * dimension and reloads the list.
 */
package com.beltelix.app.wedevotebible.user.download;

import app.core.BreadOptionDialog;
import app.core.ChannelDownloadAdapter;
import app.core.DownloadTaskListener;
import app.core.LocalizedStrings;
import app.core.DownloadOptionDialog;
import app.core.ServiceLocatorDevotionKt;
import app.core.Strings;
import app.core.ServiceLocator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.constants.ChannelType;
import com.beltelix.app.wedevotebible.constants.VideoDimension;
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity;
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout;
import com.beltelix.app.wedevotebible.tools.widget.layout.HomeMineItemLayout;

/**
 * 专题下载
 */

public class ChannelDownloadActivity extends RootActivity implements View.OnClickListener {

    public ChannelDownloadAdapter adapter;
    public TextView allTextView;
    public TextView checkTextView;
    public TextView startTextView;
    public long channelId;
    public TextView resolutionTextView;
    public CommTopTitleLayout titleLayout;
    public HomeMineItemLayout resolutionLayout;
    public String categoryName;
    public ExpandableListView listView;
    /**
     * setResolution maps this start value to 270p, matching the 270p label and dimension set by
     * initViews and loadChannel. It is passed on to adapter.startDownload.
     */
    public int resolution = BreadOptionDialog.getActionForShare();
    /**
     * Only onSelectionChanged does anything; the other callbacks are ignored on this screen.
     */
    public final DownloadTaskListener listener = new DownloadTaskListener() {
        @Override
        public void onCountChanged(int downloadNum) {
        }

        @Override
        public void onDataLoaded(String downloadType, String categoryName,
                                 String categoryId) {
        }

        @Override
        public void onDataChanged() {
        }

        @Override
        public void onItemChecked(int position, boolean isChecked) {
        }

        @Override
        public void onSelectionChanged() {
            notifyChanged(ChannelDownloadActivity.this);
        }
    };

    public static void notifyChanged(ChannelDownloadActivity center) {
        center.refreshState();
    }

    public void initViews() {
        listView = findViewById(R.id.channel_downloaded_ExpandableListView);
        allTextView = findViewById(R.id.channel_download_all_TextView);
        resolutionTextView = findViewById(R.id.channel_download_current_resolution_TextView);
        allTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleSelectAll());
        startTextView = findViewById(R.id.channel_download_start_TextView);
        // Starting unselected means start clicks do nothing until refreshState finds a selection.
        startTextView.setSelected(false);
        startTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleDownload());
        titleLayout = findViewById(R.id.channel_download_title_layout);
        titleLayout.setTitle(LocalizedStrings.INSTANCE.getChannelDownloadTitle());
        checkTextView = findViewById(R.id.channel_download_check_TextView);
        resolutionLayout = findViewById(R.id.channel_download_resolution_layout);
        checkTextView.setText(LocalizedStrings.INSTANCE.getDownloaded());
        TextView userTextView = findViewById(R.id.channel_download_resolution_TextView);
        userTextView.setText(LocalizedStrings.INSTANCE.getDefinitionText());
        resolutionTextView.setText(LocalizedStrings.INSTANCE.getPickerVideo270p());
    }

    /**
     * The adapter is built only on the first call and reused afterwards. setResolution reloads the
     * same channel with true as the second argument.
     */
    public final void loadChannel(long chId) {
        if (adapter == null) {
            adapter = new ChannelDownloadAdapter(this);
            adapter.setSelectListener(listener);
            listView.setAdapter(adapter);
            adapter.setDimension(VideoDimension.Dimension270.getValue());
        }
        adapter.loadChannel(chId, false);

        // Any failure looking up the channel is logged and leaves the resolution row's visibility
        // unchanged. A video channel shows the row and expands every group; any other, or a
        // missing one, hides it.
        try {
            DevotionalChannelEntity channelEntity = ServiceLocatorDevotionKt.channelRepository(ServiceLocator.INSTANCE)
                    .getChannel(chId);
            if (channelEntity != null && channelEntity.getChannelType() == ChannelType.Video.getValue()) {
                resolutionLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.expandGroup(i);
                }
            } else {
                resolutionLayout.setVisibility(View.GONE);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // The bottom bar is hidden when nothing is loaded, and nothing on this screen shows it
        // again.
        if (adapter.getGroupCount() == 0) {
            findViewById(R.id.channel_download_bottom_layout).setVisibility(View.GONE);
        }
    }

    /**
     * The resolution is stored before matching, so an unmatched code is kept while the label and
     * dimension stay as they were. Example: the getActionForShareByGroup code shows 480p, sets
     * Dimension480 and reloads the list.
     */
    public final void setResolution(int res) {
        this.resolution = res;
        if (res == BreadOptionDialog.getActionForShare()) {
            resolutionTextView.setText(LocalizedStrings.INSTANCE.getPickerVideo270p());
            adapter.setDimension(VideoDimension.Dimension270.getValue());
            adapter.loadChannel(channelId, true);
        } else if (res == BreadOptionDialog.getActionForShareByGroup()) {
            resolutionTextView.setText(LocalizedStrings.INSTANCE.getPickerVideo480p());
            adapter.setDimension(VideoDimension.Dimension480.getValue());
            adapter.loadChannel(channelId, true);
        } else if (res == BreadOptionDialog.getActionForCancel()) {
            resolutionTextView.setText(LocalizedStrings.INSTANCE.getPickerVideo720p());
            adapter.setDimension(VideoDimension.Dimension720.getValue());
            adapter.loadChannel(channelId, true);
        }
    }

    /**
     * Clears the selection only when everything is selected; a partial selection becomes
     * select-all.
     */
    public void toggleSelectAll() {
        if (adapter.areAllSelected()) {
            adapter.deselectAll();
        } else {
            adapter.selectAll();
        }
        refreshState();
    }

    public final void bindListeners() {
        allTextView.setOnClickListener(this);
        startTextView.setOnClickListener(this);
        checkTextView.setOnClickListener(this);
        resolutionLayout.setOnClickListener(this);
    }

    public void startDownload() {
        adapter.startDownload(resolution);
    }

    /**
     * The label offers deselect-all only when every item is selected. The start button is selected
     * exactly when at least one item is.
     */
    public final void refreshState() {
        if (adapter.areAllSelected()) {
            allTextView.setText(LocalizedStrings.INSTANCE.getDeselectAllButtonTitle());
        } else {
            allTextView.setText(LocalizedStrings.INSTANCE.getButtonTitleSelectAll());
        }
        startTextView.setSelected(adapter.hasAnySelected());
    }

    @Override
    public void onClick(View view) {
        if (view == allTextView) {
            toggleSelectAll();
            return;
        }
        // The button's selected state serves as its enabled flag.
        if (view == startTextView) {
            if (startTextView.isSelected()) {
                startDownload();
            }
        } else if (view == checkTextView) {
            // An empty type is passed, so DownloadDetailActivity.showDownloads does not expand its
            // first group. The channel id travels as a string.
            Intent intent = new Intent(ChannelDownloadActivity.this, DownloadDetailActivity.class);
            intent.putExtra("categoryName", categoryName);
            intent.putExtra("type", "");
            intent.putExtra("categoryId", String.valueOf(channelId));
            startActivityForResult(intent, 0);
        } else if (view == resolutionLayout) {
            DownloadOptionDialog resolutionDialog = new DownloadOptionDialog(this);
            resolutionDialog.setOnSelectListener(this::setResolution);
            resolutionDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (launchLoading()) {
            return;
        }
        setContentView(R.layout.activity_channel_download_layout);
        initViews();
        bindListeners();
        // A missing channelId becomes 0 and a missing channelType becomes -1. Only Audio and Video
        // change the title; any other value keeps the one set in initViews.
        channelId = getIntent().getLongExtra("channelId", 0);
        long channelType = getIntent().getLongExtra("channelType", -1);
        categoryName = getIntent().getStringExtra("categoryName");
        loadChannel(channelId);
        listView.setGroupIndicator(null);
        LocalizedStrings i18n = LocalizedStrings.INSTANCE;
        if (channelType == ChannelType.Audio.getValue()) {
            titleLayout.setTitle(Strings.INSTANCE.getAudioDownloadLabel());
        } else if (channelType == ChannelType.Video.getValue()) {
            titleLayout.setTitle(i18n.getLabelVideoDownload());
        }
    }

    @Override
    public void onDestroy() {
        // Takes this path when launchLoading() is true. The adapter's progress dialog is not
        // touched then.
        if (launchLoading()) {
            super.onDestroy();
            return;
        }
        // Reaching here means onCreate ran loadChannel, so the adapter exists. A dialog still
        // showing is dismissed so it does not outlive the activity's window.
        if (adapter.getProgressDialog().isShowing()) {
            adapter.getProgressDialog().dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null only when onCreate returned early.
        if (adapter != null)
            adapter.clearEntities();
    }
}
