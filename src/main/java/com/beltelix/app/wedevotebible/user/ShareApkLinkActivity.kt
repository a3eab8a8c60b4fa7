/*
 * Shows a screen for passing the Android app on to others: a button that downloads the apk from a
 * url in the system configuration and hands the file to ShareLauncher, an optional Google Play
 * share button, a QR code built from the share url with save and poster actions, and a help
 * dialog. onCreate binds the views, creates the progress dialog, the downloader and the QR bitmap,
 * and only then sets the Compose content, which reads those fields. Download callbacks drive the
 * progress dialog and, on completion, store the url in SPSingleton so that startApkDownload can
 * reuse or clear the cached file on a later tap.
 */
package com.beltelix.app.wedevotebible.user

import app.core.ServiceLocator
import app.core.Analytics
import app.core.ShareLauncher
import app.core.Button
import app.core.DpConverter as DensityUtils
import app.core.DialogHelper
import app.core.DownloadHelper
import app.core.commonHorizontalDivider as HorizontalDivider
import app.core.ImageLoader
import app.core.LoadingDialog
import app.core.QrCodeGenerator
import app.core.Strings
import app.core.ToastUtils
import app.core.attrColor
import app.core.setAppiumContent
import app.core.withTag
import app.core.createQrCode
import app.core.message
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import java.io.File
import java.util.Locale

/**
 * Display apk download link and QR code, allow user share to others.
 */
class ShareApkLinkActivity : RootActivity() {
    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var contentView: ComposeView
    private lateinit var downloadDialog: LoadingDialog
    /**
     * Set once in generateQrCode before the content is composed; it is a plain field, not Compose
     * state, so the UI draws whatever it holds when composing.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * Null until initDownloader runs; startApkDownload shows a failure toast instead of starting
     * while it is still null.
     */
    private var downloadTask: DownloadHelper.FileDownloader? = null

    /**
     * The configuration is read on first access only; every later read in this activity returns
     * that same value.
     */
    private val apkUrlLazy = lazy {
        ServiceLocator.getSystemConfig().getParameter(SystemParameterType.BibleHdApkUrl)
    }
    private val apkUrl: String
        get() = apkUrlLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips binding views and creating the dialog, downloader and QR code;
        // onDestroy relies on launchLoading() to avoid the uninitialized fields.
        if (launchLoading()) return
        setContentView(R.layout.activity_share_apk_layout)

        bindViews()
        // Created before initDownloader so the listener callbacks, which all use the dialog, find
        // it initialized.
        downloadDialog = LoadingDialog(this)
        initDownloader()
        // Runs before the content is set so the first composition already has the bitmap to draw.
        generateQrCode()

        titleLayout.setTitle(Strings.shareApkTitle)
        setAppiumContent(contentView) {
            ShareApkContent(Modifier.fillMaxSize())
        }
        Analytics.logShareApkPageOpened()
    }

    override fun onDestroy() {
        if (launchLoading()) {
            super.onDestroy()
            return
        }
        // Cancels any running download and closes the progress dialog so the dialog does not
        // outlive the activity's window.
        downloadTask?.cancel()
        if (downloadDialog.isShowing) {
            downloadDialog.dismiss()
        }
        super.onDestroy()
    }

    @Composable
    fun ShareApkContent(modifier: Modifier = Modifier) {
        // Actions are stacked top to bottom; the Google Play button and the QR image are each
        // included only when their condition holds at composition time.
        Column(
            modifier.padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(30.dp))
            Button(Strings.buttonTitleShareAndroidApp,
                onClick = { startApkDownload() },
                Modifier.width(262.dp).height(56.dp),
                testTag = "shareApk.shareAndroidAppButton",
                icon = R.attr.theme_ic_android_logo,
                iconColor = R.attr.theme_neutral_02_color,
                maxLines = 1,
                minHeight = 56,
            )
            // Checked on every composition; when Play services report anything other than SUCCESS,
            // both this button and its spacer are left out.
            if (isGooglePlayAvailable()) {
                Spacer(Modifier.height(20.dp))
                Button(Strings.shareGooglePlayLinkLabel,
                    onClick = { openGooglePlay() },
                    Modifier.width(262.dp).height(56.dp),
                    testTag = "shareApk.shareGooglePlayButton",
                    icon = R.attr.theme_ic_google_play_logo,
                    iconColor = R.attr.theme_neutral_02_color,
                    maxLines = 1,
                    minHeight = 56,
                )
            }
            Spacer(Modifier.height(30.dp))
            HorizontalDivider()
            Spacer(Modifier.height(30.dp))
            // When QR generation produced no bitmap, nothing is drawn here, and the save action
            // reports the failure instead.
            qrBitmap?.asImageBitmap()?.let {
                Image(
                    BitmapPainter(it),
                    contentDescription = null,
                    modifier = Modifier.size(262.dp),
                    contentScale = ContentScale.Fit,
                )
            }
            Spacer(Modifier.height(16.dp))
            Text(
                text = Strings.labelTextRecommend,
                fontSize = 14.sp,
                color = attrColor(R.attr.theme_neutral_03_color),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
            )
            // Both texts take weight 1, so they split the row's width evenly.
            Row(
                Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically
            ) {
                // Clickable texts without a ripple indication
                Text(
                    text = Strings.labelSharePoster,
                    fontSize = 14.sp,
                    color = attrColor(R.attr.theme_blue_06_color),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                    modifier = Modifier.weight(1F).withTag("shareApk.sharePoster")
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                Analytics.logEvent(Analytics.SHARE_APK_POSTER)
                                ToastUtils.startActivity(this@ShareApkLinkActivity, ShareAppActivity::class.java)
                            }
                        )
                )
                Text(
                    text = Strings.labelSaveQrCode,
                    fontSize = 14.sp,
                    color = attrColor(R.attr.theme_blue_06_color),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                    modifier = Modifier.weight(1F).withTag("shareApk.saveQrCode")
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { saveQrCode() }
                        )
                )
            }
            Spacer(Modifier.height(14.dp))
            HorizontalDivider()
            Spacer(Modifier.height(30.dp))
            // Opens a bottom information dialog with the Android sharing help text.
            Text(
                text = Strings.helpReminder,
                fontSize = 14.sp,
                color = attrColor(R.attr.theme_blue_06_color),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
                modifier = Modifier.withTag("shareApk.helpReminder")
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            DialogHelper.showBottomInformationDialog(
                                this@ShareApkLinkActivity,
                                Strings.shareAppHelpTitleLabel,
                                Strings.messageShareAppHelpContentAndroid
                            )
                        }
                    )
            )
        }
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the layout that has
     * already been set.
     */
    fun bindViews() {
        titleLayout = findViewById(R.id.share_apk_title_layout)
        contentView = findViewById(R.id.share_apk_composeView)
    }

    private fun isGooglePlayAvailable(): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        return availability.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
    }

    private fun initDownloader() {
        downloadTask = DownloadHelper.createFileDownloader(
            object : DownloadHelper.FileDownloadListener {
                // The dialog opens at 0 percent before any progress is reported.
                override fun onStart() {
                    downloadDialog.show()
                    // Locale.US keeps the percentage in ASCII digits whatever the device locale,
                    // for example 0 at start and then each reported value such as 42.
                    downloadDialog.message =
                        Strings.labelDownloadApkProgress.format(Locale.US, 0)
                }

                override fun onProgress(progress: Int) {
                    // Updates that arrive after the dialog has closed, for example after onDestroy
                    // dismissed it, are ignored.
                    if (!downloadDialog.isShowing) return
                    downloadDialog.message =
                        Strings.labelDownloadApkProgress.format(Locale.US, progress)
                }

                override fun onError(errorCode: Int) {
                    ToastUtils.showError("", errorCode)
                    if (downloadDialog.isShowing) downloadDialog.dismiss()
                }

                override fun onComplete(file: File) {
                    if (downloadDialog.isShowing) downloadDialog.dismiss()
                    // The url is recorded only after a complete download, so an interrupted one
                    // leaves the previous url in place and the next tap will not trust a partial
                    // cache file.
                    SPSingleton.getDefault().putString(KEY_LAST_APP_DOWNLOAD_URL, apkUrl)
                    installApk(file)
                }
            }
        )
    }

    /**
     * Example: the stored url is A and the current url is B, so A's cache and temp files are
     * deleted, any cache file for B is deleted, and B is downloaded. If the stored url is B and
     * its cache file is non-empty, that file is shared straight away without downloading.
     */
    private fun startApkDownload() {
        // Without a cache location for the url there is nowhere to download to, so the tap ends
        // with a failure toast.
        val cacheFile = DownloadHelper.cacheFileForUrl(apkUrl)
        if (cacheFile == null) {
            ToastUtils.showOperationFailed()
            return
        }
        // On first use nothing is stored, so this is empty and the cleanup below is skipped.
        val lastDownloadedUrl =
            SPSingleton.getDefault().getString(KEY_LAST_APP_DOWNLOAD_URL, "")
        // Remove files left over from a different download url
        if (lastDownloadedUrl != apkUrl && !lastDownloadedUrl.isNullOrEmpty()) {
            DownloadHelper.cacheFileForUrl(lastDownloadedUrl)?.delete()
            DownloadHelper.tempFileForUrl(lastDownloadedUrl)?.delete()
        }
        // Reuse the cached apk when it was downloaded from the current url
        if (lastDownloadedUrl == apkUrl && cacheFile.exists() && cacheFile.isFile && cacheFile.length() > 0) {
            installApk(cacheFile)
            return
        }
        // Any cache file that reaches this point is not reused, because its recorded url differs
        // or it is empty or not a regular file. It is removed before a fresh download.
        if (cacheFile.exists()) {
            cacheFile.delete()
        }
        val dTask = (downloadTask ?: run {
            ToastUtils.showOperationFailed()
            return
        })
        // Progress, errors and completion come back through the listener built in initDownloader.
        dTask.start(apkUrl)
    }

    /**
     * Logs the event and shares the fixed Play Store page link tagged with GOOGLE_PLAY_SHARE.
     */
    private fun openGooglePlay() {
        Analytics.logEvent(Analytics.SHARE_APK_GOOGLE_PLAY)
        ShareLauncher(
            this,
            "https://play.google.com/store/apps/details?id=com.ralterix.bible",
            Analytics.GOOGLE_PLAY_SHARE
        ).start()
    }

    /**
     * Called both after a fresh download and for a reused cache file. It logs the event and passes
     * the file to ShareLauncher.
     */
    private fun installApk(cacheFile: File) {
        Analytics.logEvent(Analytics.SHARE_APK_FILE)
        ShareLauncher(this, cacheFile).start()
    }

    private fun saveQrCode() {
        // A missing bitmap means generation failed in onCreate, so the user gets a failure toast
        // instead of a save.
        val bitmap = qrBitmap ?: run {
            ToastUtils.showToast(Strings.messageGeneratePicFailed, false)
            return
        }
        ImageLoader.saveBitmapToGallery(this, bitmap)
    }

    /**
     * The size is 262dp converted to pixels, the same as the 262.dp Image in ShareApkContent, so
     * the code is drawn at about its native size. The share url must be non-null here, because the
     * !! throws otherwise.
     */
    private fun generateQrCode() {
        qrBitmap = QrCodeGenerator.createQrCode(
            content = ToastUtils.getShareAppUrl()!!,
            size = DensityUtils.dpToPx(262),
            qrColor = resources.getColor(R.color.black),
            bgColor = resources.getColor(R.color.white),
            logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.app_logo)
        )
    }

    companion object {
        /**
         * Preference key holding the url of the last apk download that completed. It is written in
         * onComplete and compared in startApkDownload.
         */
        const val KEY_LAST_APP_DOWNLOAD_URL = "lastAppDownloadUrl"
    }
}
