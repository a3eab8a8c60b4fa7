package com.beltelix.app.wedevotebible.user.download;

import app.core.ServiceLocator;
import app.core.ServiceLocatorDownloadsKt;
import app.core.ActionDialog;
import app.core.ActionDialogBuilder;
import app.core.DateUtil;
import app.core.DownloadRepository;
import app.core.DownloadManager;
import app.core.DownloadStatusChecker;
import app.core.ListConverter;
import app.core.ListHelper;
import app.core.Strings;
import app.core.ToastUtils;
import app.core.ViewAccessibilityKt;
import app.core.WebViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.model.ResourceEntity;

import java.util.ArrayList;

/**
 * Tela de informações do recurso com downloads por categoria/item.
 */
public class ResourceInformationActivity extends RootActivity implements View.OnClickListener {

    public TextView backView;
    public TextView downloadTextView;
    public TextView titleView;
    public TextView timeView;
    public WebView contentWebView;
    public FrameLayout rightLayout;
    public ImageView deleteImageView;
    /**
     * Non-null only in column mode; null selects the single-resource branch in every method below.
     */
    public ArrayList<ResourceEntity> resourceEntities;
    /**
     * Read from the intent in setupContent; loadResourceDetails may replace it with the catalogue
     * record.
     */
    public ResourceEntity resourceEntity;
    /**
     * Created by initDownloadHelper; it stays null when the single resource is already downloaded,
     * and in text-only mode, which is why onDestroy checks it.
     */
    public DownloadManager downloadHelper;
    public int downloadState;
    /**
     * Set only in single-resource mode; isCurrentFile compares incoming ids against it.
     */
    public String fileId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launchLoading returns true, the layout is not set and the rest of setup is skipped.
        if (launchLoading()) return;
        setContentView(R.layout.activity_resource_info);
        setupContent();
    }

    private void setupContent() {
        findViews();
        WebViewUtils.setupWebView(contentWebView, this, WebViewUtils.resolveBackgroundColor(this));
        backView.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        downloadTextView.setOnClickListener(this);
        // Read after findViews, because loadResource writes straight into those views.
        resourceEntity = (ResourceEntity) getIntent().getSerializableExtra("ResourceEntity");
        loadResource();
    }

    public void findViews() {
        backView = findViewById(R.id.res_info_back_View);
        backView.setText(Strings.INSTANCE.buttonTitleBack());
        rightLayout = findViewById(R.id.res_info_right_layout);
        deleteImageView = findViewById(R.id.res_info_download_delete);
        deleteImageView.setContentDescription(Strings.INSTANCE.getDeleteButtonTitle());
        downloadTextView = findViewById(R.id.res_info_download_textView);
        downloadTextView.setText(Strings.INSTANCE.getButtonTitleDownload());
        ViewAccessibilityKt.setAccessibilityHint(
                downloadTextView,
                this::getDownloadLabel
        );
        titleView = findViewById(R.id.res_info_TextView_title);
        titleView.setText(Strings.INSTANCE.labelTextIntroduction());
        timeView = findViewById(R.id.res_info_TextView_time);
        contentWebView = findViewById(R.id.res_info_content_WebView);

    }

    public final void loadResource() {
        if (resourceEntity != null && !resourceEntity.getResourceId().isEmpty()) {
            loadResourceDetails();
        } else {
            // The default of -1 means no column; only a positive id enters column mode.
            long columnId = getIntent().getLongExtra("columnId", -1);
            if (columnId > 0) loadColumn(columnId);
            else {
                loadExtrasFromIntent();
                // Text-only mode has no entity and no column, so the delete and download controls
                // are hidden.
                rightLayout.setVisibility(View.INVISIBLE);
                downloadTextView.setVisibility(View.GONE);
            }
        }
        // The extra is taken as seconds and scaled by 1000 to milliseconds before formatting; a
        // missing or non-positive value hides the time line.
        long updateTime = getIntent().getLongExtra("updateTime", -1);
        if (updateTime > 0) {
            String time = DateUtil.formatDay(updateTime * 1000);
            timeView.setText(Strings.INSTANCE.messageOriginalLastUpdateTime() + " " + time);
            timeView.setVisibility(View.VISIBLE);
        } else timeView.setVisibility(View.GONE);
    }

    public final void loadResourceDetails() {
        // When both text fields are empty, the full record is fetched by id from the user's resource
        // catalogue (the resource sync fills it), and the result replaces resourceEntity.
        if (resourceEntity.getResourceCopyright().isEmpty() && resourceEntity.getResourceDescription().isEmpty()) {
            ResourceEntity catalogued = ServiceLocatorDownloadsKt.userResourceBl(ServiceLocator.INSTANCE).getResourceEntity(resourceEntity.getResourceId());
            // A null lookup keeps the entity that came from the intent.
            if (catalogued != null) resourceEntity = catalogued;
        }
        String copyright = resourceEntity.getResourceCopyright();
        String description = resourceEntity.getResourceDescription();
        String title = resourceEntity.getResourceName();
        if (title != null) titleView.setText(title);
        // Must run before showResourceInfo, which calls updateDownloadButton and reads the
        // downloadState set here.
        initDownloadHelper();
        showResourceInfo(copyright, description, resourceEntity.getFileId());
        // A published value of 0 hides the controls again, after showResourceInfo may have made
        // them visible.
        if (resourceEntity.getPublished() == 0) {
            rightLayout.setVisibility(View.INVISIBLE);
            downloadTextView.setVisibility(View.GONE);
        }
    }

    public final void loadExtrasFromIntent() {
        String title = getIntent().getStringExtra("categoryName");
        String description = getIntent().getStringExtra("description");
        String copyright = getIntent().getStringExtra("copyright");
        if (title != null) titleView.setText(title);
        // Info is shown only when both extras are present, and it is passed an empty fileId; if
        // both strings are empty, the error panel appears.
        if (description != null && copyright != null) showResourceInfo(copyright, description, "");
    }

    public final void loadColumn(long columnId) {
        resourceEntities = ListConverter.toArrayList(ServiceLocatorDownloadsKt.getResourceRepository(ServiceLocator.INSTANCE).getResourcesByColumn(columnId, 0));
        String title = getIntent().getStringExtra("categoryName");
        if (title != null) titleView.setText(title);
        // Delete is never offered in column mode.
        rightLayout.setVisibility(View.INVISIBLE);
        // The first entity not yet downloaded supplies the text and turns on the button and
        // helper. For example, statuses [3, 1, 3] show the second entity. If every status is 3,
        // the first entity's text is shown, the button is hidden and no helper is created.
        for (ResourceEntity entity : resourceEntities) {
            // status 3: already downloaded
            if (entity.getDownloadStatus() != 3) {
                downloadTextView.setVisibility(View.VISIBLE);
                initDownloadHelper();
                showResourceInfo(entity.getResourceCopyright(), entity.getResourceDescription(), entity.getFileId());
                return;
            }
        }
        if (!resourceEntities.isEmpty()) {
            showResourceInfo(resourceEntities.get(0).getResourceCopyright(), resourceEntities.get(0).getResourceDescription(), resourceEntities.get(0).getFileId());
        }
        downloadTextView.setVisibility(View.GONE);
    }

    public final void showResourceInfo(String copyright, String description, String fileId) {
        RelativeLayout noSignal = findViewById(R.id.res_info_no_signal_layout);
        // All three values empty means nothing can be shown, so the error panel replaces the web
        // view and both controls are hidden.
        if (copyright.isEmpty() && description.isEmpty() && fileId.isEmpty()) {
            contentWebView.setVisibility(View.GONE);
            noSignal.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);
            downloadTextView.setVisibility(View.GONE);
            TextView emptyText = findViewById(R.id.res_info_empty_textView);
            emptyText.setText(Strings.INSTANCE.messageInternalError());
            return;
        }
        contentWebView.setVisibility(View.VISIBLE);
        noSignal.setVisibility(View.GONE);
        // Only when an entity came from the intent does the delete area show and the button get
        // its state label.
        if (resourceEntity != null) {
            rightLayout.setVisibility(View.VISIBLE);
            updateDownloadButton();
        }
        String content = String.format("<strong>%s</strong><p>%s</p><strong>%s</strong><p>%s</p>", Strings.INSTANCE.labelTextIntroduction(), description, Strings.INSTANCE.getCopyrightText(), copyright);
        WebViewUtils.loadHtmlContent(contentWebView, content);
    }

    private void initDownloadHelper() {
        if (resourceEntities == null) {
            // Single-resource mode reads the stored status; an already downloaded resource (3)
            // returns here without a helper. Column mode starts from -1.
            downloadState = DownloadRepository.getResourceStatus(resourceEntity.getResourceId()).getValue();
            fileId = resourceEntity.getFileId();
            if (downloadState == 3) return;
        } else downloadState = -1;
        downloadHelper = new DownloadManager(this);
        downloadHelper.setListener(new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(String id, int progress) {
                // Progress changes the label only in single-resource mode; for example, a progress
                // of 42 shows the localized downloading word followed by "(42%)".
                if (resourceEntities == null && isCurrentFile(id)) {
                    downloadState = 1;
                    downloadTextView.setVisibility(View.VISIBLE);
                    downloadTextView.setText(Strings.INSTANCE.segmentTitleDownloading() + " (" + progress + "%)");
                }
            }
            @Override
            public void onStarted(String id) {
                if (!isCurrentFile(id)) return;
                downloadState = 1;
                // In column mode the count of finished files is recomputed without marking this
                // file.
                if (resourceEntities != null) updateDownloadProgress(id, false);
                else updateDownloadButton();
            }
            @Override
            public void onCompleted(String id) {
                if (!isCurrentFile(id)) return;
                // Column mode marks this file done and recounts. Single-resource mode sets result
                // 204 with the resource id and leaves the screen.
                if (resourceEntities != null) updateDownloadProgress(id, true);
                else {
                    if (resourceEntity != null && !resourceEntity.getResourceId().isEmpty()) {
                        Intent data = new Intent();
                        data.putExtra("ResourceId", resourceEntity.getResourceId());
                        setResult(204, data);
                    }
                    onBackPressed();
                }
            }
            @Override
            public void onStatusChanged(String id, int status, boolean merging) {
                // Only statuses the checker treats as downloading are handled; the others are
                // ignored here.
                if (isCurrentFile(id) && DownloadStatusChecker.isDownloading(status)) {
                    downloadState = status;
                    if (merging) {
                        if (resourceEntities != null) updateDownloadProgress(id, false);
                        else {
                            downloadTextView.setText(Strings.INSTANCE.segmentTitleDownloading());
                        }
                    } else if (resourceEntities != null) {
                        // This loop runs when merging is false in column mode only, since
                        // resourceEntities is null in single-resource mode.
                        for (ResourceEntity entity : resourceEntities) {
                            if (entity.getFileId().equals(id)) {
                                entity.setDownloadStatus(status);
                                break;
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailed(String id, int status) {
                if (!isCurrentFile(id)) return;
                // A failure resets the state to -1, so the next tap takes the start-download
                // branch again.
                downloadState = -1;
                if (resourceEntities == null) {
                    downloadTextView.setText(Strings.INSTANCE.getButtonTitleDownload());
                    updateDownloadButton();
                } else updateDownloadProgress(id, false);
            }
            @Override
            public void onWaiting() {
                // An empty id matches no entity, so in column mode this only recounts and
                // relabels.
                if (resourceEntities != null) updateDownloadProgress("", false);
                else downloadTextView.setText(Strings.INSTANCE.segmentTitleDownloading());
            }
        });
    }

    /**
     * Counts entities at status 3, marking the reported file done first when downloaded is true.
     * For example, with statuses [3, 1, 1] and the second file finishing, the count is 2 and the
     * label ends in "(2/3)". When the count reaches the list size, the button is hidden and a
     * downloaded toast is shown.
     */
    public final void updateDownloadProgress(String id, boolean downloaded) {
        int downloadedCount = 0;
        for (ResourceEntity entity : resourceEntities) {
            if (entity.getFileId().equals(id) && downloaded) {
                entity.setDownloadStatus(3);
                downloadedCount++;
            } else if (entity.getDownloadStatus() == 3) downloadedCount++;
        }
        if (downloadedCount == resourceEntities.size()) {
            downloadTextView.setVisibility(View.GONE);
            ToastUtils.showToast(Strings.INSTANCE.getDownloaded(), false);
        } else downloadTextView.setText(Strings.INSTANCE.segmentTitleDownloading() + " (" + downloadedCount + "/" + resourceEntities.size() + ")");
    }

    /**
     * Reads resourceEntity, so it is only called when one exists. A downloaded dictionary never
     * shows the delete icon, and state 5 labels the button as an update.
     */
    public final void updateDownloadButton() {
        if (downloadState == 3) {
            if (resourceEntity.getResourceTypeId().equals("dictionary")) deleteImageView.setVisibility(View.GONE);
            else deleteImageView.setVisibility(View.VISIBLE);
            downloadTextView.setVisibility(View.GONE);
        } else {
            deleteImageView.setVisibility(View.GONE);
            downloadTextView.setVisibility(View.VISIBLE);
            if (downloadState == 5) downloadTextView.setText(Strings.INSTANCE.getButtonTitleUpdate());
            else if (DownloadStatusChecker.isDownloading(downloadState)) downloadTextView.setText(Strings.INSTANCE.segmentTitleDownloading());
            else downloadTextView.setText(Strings.INSTANCE.getButtonTitleDownload());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backView) { onBackPressed(); return; }
        if (view == rightLayout) {
            // Delete is offered only for a downloaded resource with a visible icon, and it is
            // refused for the resource the book repository reports as current.
            if (downloadState == 3 && deleteImageView.getVisibility() == View.VISIBLE) {
                String audioId = ServiceLocator.INSTANCE.getBookRepository().getCurrentResource().getResourceId();
                if (resourceEntity != null && resourceEntity.getResourceId().equals(audioId)) { ToastUtils.showToast(Strings.INSTANCE.messageDeleteCurrentError(), false); return; }
                showDeleteConfirm();
            }
        } else if (view == downloadTextView) {
            // A tap while downloading marks the state as 2 and pauses the file, then sets the
            // label back to "download".
            if (DownloadStatusChecker.isDownloading(downloadState)) {
                // Pausing applies only to single-resource mode; in column mode a tap while
                // downloading does nothing.
                if (resourceEntities == null) {
                    downloadState = 2;
                    downloadHelper.pauseDownload(fileId);
                    downloadTextView.setText(Strings.INSTANCE.getButtonTitleDownload());
                }
            } else if (resourceEntities != null) {
                // Column mode queues every file not at status 3 in one call, tagged
                // "resource_detail".
                if (resourceEntities.isEmpty()) return;
                ArrayList<String> ids = new ArrayList<>();
                for (ResourceEntity entity : resourceEntities) {
                    if (entity.getDownloadStatus() != 3) ids.add(entity.getFileId());
                }
                downloadHelper.startDownloads(ids, "resource_detail");
            } else {
                String typeId = resourceEntity.getResourceTypeId();
                // Single-resource mode starts this file with a priority derived from its type and
                // passes the current state along.
                downloadHelper.startDownloadTask(fileId, DownloadStatusChecker.priorityFor(typeId), downloadState);
            }
        }
    }

    /**
     * Supplies the download button's accessibility hint, reading downloadState at the time it is
     * asked.
     */
    public final CharSequence getDownloadLabel() {
        return DownloadStatusChecker.isDownloading(downloadState) ? "downloading" : "idle";
    }

    /**
     * In column mode any entity with the same file id matches; in single-resource mode only an
     * exact match to a non-empty fileId does. Any other case is false.
     */
    public final boolean isCurrentFile(String id) {
        if (resourceEntities != null) {
            for (ResourceEntity entity : resourceEntities) if (entity.getFileId().equals(id)) return true;
            return false;
        }
        if (fileId != null && !fileId.isEmpty()) return id.equals(fileId);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadHelper != null) downloadHelper.release();
    }

    public final void showDeleteConfirm() {
        ActionDialogBuilder builder = new ActionDialogBuilder(Strings.INSTANCE.getLabelDeletePrompt(), Strings.INSTANCE.getDeleteSelectedRecords());
        builder.setConfirmAction(this::onConfirmDelete);
        ActionDialog dialog = new ActionDialog(this, builder);
        dialog.show();
        dialog.init();
    }

    public final void onConfirmDelete(View view) {
        removeResource();
    }

    public final void removeResource() {
        // For bible resources the id is removed from the saved id list, which is written back only
        // if removal changed it.
        if ("bible".equals(resourceEntity.getResourceTypeId())) {
            ArrayList<String> bibleIds = ToastUtils.loadResourceIds();
            ArrayList<String> newBibleIds = ListHelper.removeItem(bibleIds, resourceEntity.getResourceId());
            if (!newBibleIds.equals(bibleIds)) ToastUtils.saveResourceIds(newBibleIds);
        }
        // The file is removed by fileId, the state is reset, and result 205 with the resource id
        // goes back to the caller before the screen closes.
        DownloadRepository.deleteDownloadedFile(fileId);
        ToastUtils.showToast(Strings.INSTANCE.getDeleted(), false);
        downloadState = -1;
        Intent data = new Intent();
        data.putExtra("ResourceId", resourceEntity.getResourceId());
        setResult(205, data);
        onBackPressed();
    }

}
