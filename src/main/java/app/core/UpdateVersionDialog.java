/*
 * Offers an app update, downloads the APK in the background, then tries to install it.
 * showVersionInfo must run after onCreate, which binds the views, and before update is pressed,
 * since later steps read versionEntity for the URL and for the version code that names the APK
 * path. Download results come back as Messages to a weak handler. It drops any message whose obj
 * is not the current downloadTask, so a cancelled or replaced download cannot change the dialog.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.dialog.CommAlertDialog;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.ralterix.lib.tools.singleton.ThreadPoolSingleton;
import com.beltelix.app.wedevotebible.model.AppVersionEntity;

public class UpdateVersionDialog extends BaseDialog implements View.OnClickListener {
    public final Activity activity;
    public AppVersionEntity versionEntity;
    public TextView contentTextView;
    public TextView updateNowTextView;
    public TextView notUpdateTextView;
    public boolean retryMode = false;
    /**
     * Replaced on each new download; the handler compares message objects against it by identity.
     */
    public volatile DownloadTask downloadTask;

    public final WeakHandler<UpdateVersionDialog> handler = new WeakHandler<UpdateVersionDialog>(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages arriving after the dialog is dismissed are ignored.
            if (!getOwner().isShowing()) {
                return;
            }

            // only messages of the current download are handled
            if (msg.obj != getOwner().downloadTask) {
                return;
            }

            if (msg.what == -1) {
                // show error info
                ToastUtils.showToast("", msg.arg1);
                getOwner().dismiss();
            } else if (msg.what == 0) {
                // try to install the downloaded file
                getOwner().showRetryState();
                // The retry state is set first. If the installer opens, the dialog stays up with a
                // continue button that re-runs the install without downloading again; if it fails,
                // showIgnoreVersionDialog closes the dialog.
                getOwner().showIgnoreVersionDialog();
            } else if (msg.what != 4) {
                // any other status carries the download progress
                int progress = msg.arg1;
                getOwner().showProgress(progress);
            }

        }
    };

    public UpdateVersionDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_new_version);

        bindViews();

        // With outside touches and back both disabled, the dialog closes only through this class's
        // dismiss calls.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        applyGravity(Gravity.CENTER);

        updateNowTextView.setOnClickListener(this);
        notUpdateTextView.setOnClickListener(this);
    }

    private void bindViews() {
        this.contentTextView = findViewById(R.id.dialog_new_version_content_textView);
        this.updateNowTextView = findViewById(R.id.dialog_new_version_update_now_TextView);

        this.notUpdateTextView = findViewById(R.id.dialog_new_version_not_update_TextView);
        TextView titleTextView = findViewById(R.id.dialog_new_version_title_TextView);

        titleTextView.setText(Strings.INSTANCE.messageAppNeedUpdate());
        updateNowTextView.setText(Strings.INSTANCE.getButtonUpdateNow());
        notUpdateTextView.setText(Strings.INSTANCE.getButtonNotUpdate());
        ((TextView) findViewById(R.id.dialog_new_version_ignore_TextView)).setText(Strings.INSTANCE.getIgnoreVersionButton());
    }

    @Override
    public void onClick(View v) {
        // In retry mode the update button re-runs the install of the already downloaded file.
        if (v == updateNowTextView) {
            if (retryMode) {
                showIgnoreVersionDialog();
            } else {
                // When this returns false, the click ends here and no download starts.
                if (!ApkInstaller.requestUnknownSourcesPermission((Activity) context)) {
                    return;
                }

                NetworkState.checkNetworkAndRun(activity, this::startDownloadFromUrl);
            }
        } else {
            // The other button cancels a running download before closing.
            if (downloadTask != null) {
                downloadTask.cancel();
            }
            dismiss();
        }
    }

    public final void startDownloadFromUrl() {
        startDownloadTask(versionEntity.getDownloadUrl());
    }

    public final void showIgnoreVersionDialog() {
        // Same path that downloadApk saves to.
        String fullFilePath = FilePathUtil.getApkPath(versionEntity.getVersionCode());
        boolean autoInstall = ApkInstaller.installApkFile(activity, fullFilePath);
        // Runs only when the installer could not be started. It saves the version code under
        // ignoreCurrentVersion, shows an alert naming the app, and closes this dialog.
        if (!autoInstall) {
            SPSingleton.getDefault().putInt("ignoreCurrentVersion", versionEntity.getVersionCode());

            String appName = ToastUtils.getAppName();

            Object[] stringArg = new Object[1];
            stringArg[0] = appName;

            // shown when the installer could not be opened
            CommAlertDialog
                    .createBuilder(activity)
                    .setTitle(Strings.INSTANCE.alertTitleSystemInformation())
                    .setMessage(String.format(Strings.INSTANCE.getAutoInstallFailedToast(), stringArg))
                    .setStartText(Strings.INSTANCE.labelCopyLink())
                    .setOnViewClickListener((dialog, view, which) -> {
                        if (which == 1) {
                            ToastUtils.openAppPage(appName);
                        }
                    }).show();
            dismiss();
        }
    }

    public final void startDownloadTask(final String downloadUrl) {
        updateNowTextView.setVisibility(View.GONE);
        contentTextView.setText(Strings.INSTANCE.segmentTitleDownloading());
        notUpdateTextView.setText(Strings.INSTANCE.getButtonTitleCancel());

        // The old task is cancelled before the field is replaced; any later messages from it fail
        // the handler's identity check.
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        downloadTask = new DownloadTask();
        // Captured locally so the background runnable keeps its own task even if downloadTask is
        // replaced before it runs.
        final DownloadTask localTask = downloadTask;
        ThreadPoolSingleton.executeRunnable(() -> runDownloadTask(downloadUrl, localTask));
    }


    public final void runDownloadTask(String downloadUrl, DownloadTask task) {
        downloadApk(downloadUrl, task);
    }

    public final void downloadApk(String downloadUrl, DownloadTask task) {
        String saveFileName = FilePathUtil.getApkPath(versionEntity.getVersionCode());

        NetworkState.download(downloadUrl, saveFileName, handler, task);
    }

    public final void showProgress(int progress) {
        // Example: progress 42 shows the downloading title followed by "... 42%".
        contentTextView.setText(Strings.INSTANCE.segmentTitleDownloading() + "... " + progress + "%");
    }

    public void showVersionInfo(AppVersionEntity versionEntity) {
        this.versionEntity = versionEntity;

        // Renders the description as HTML; LinkMovementMethod makes its links tappable.
        contentTextView.setText(Html.fromHtml(versionEntity.getVersionDescription()));
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void showRetryState() {
        String waitLabel = Strings.INSTANCE.getLabelAirplaneModeBeforeInstall();

        this.contentTextView.setText(waitLabel);

        // Leaves only the update button, relabelled to continue, and sets retryMode so the next
        // press installs instead of downloading.
        this.updateNowTextView.setVisibility(View.VISIBLE);
        this.notUpdateTextView.setVisibility(View.GONE);
        retryMode = true;
        this.updateNowTextView.setText(Strings.INSTANCE.getContinueButtonTitle());
    }


}
