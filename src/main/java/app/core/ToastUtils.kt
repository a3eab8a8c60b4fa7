package app.core

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.ralterix.lib.tools.ToolsLibAPP

/**
 * Toasts, the soft keyboard, the clipboard and plain screen starts, shared by every screen.
 */
object ToastUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** The toast on screen now, replaced by the next one and cleared by [cancel]. */
    @Volatile
    private var current: Toast? = null

    private var lastClickTime = 0L

    /** Minimum gap between two accepted clicks, see [isFastClick]. */
    private const val FAST_CLICK_INTERVAL_MS = 500L

    private fun appContext(): Context? =
        if (ServiceLocator.isAttached()) ServiceLocator.application else ToolsLibAPP.appContext

    /**
     * Shows [message]; an empty or null message shows nothing. [onlyCenterLongAlert] shows it
     * long and centred on screen.
     */
    @JvmStatic
    @JvmOverloads
    fun showToast(message: String?, onlyCenterLongAlert: Boolean = false) {
        showToastWithOptions(message, onlyCenterLongAlert, onlyCenterLongAlert)
    }

    /** Shows [message], or when it is empty the message for [errorCode] (nothing for 0/200). */
    @JvmStatic
    fun showToast(message: String?, errorCode: Int) {
        showToast(if (message.isNullOrEmpty()) ErrorHandler.errorMessage(errorCode) else message, false)
    }

    /** Shows [message], long when [isLongToast]. */
    @JvmStatic
    @JvmOverloads
    fun show(message: String?, isLongToast: Boolean = false) {
        showToastWithOptions(message, isLongToast, false)
    }

    /** Shows [message] for [duration] (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). */
    @JvmStatic
    fun show(message: String?, duration: Int) = showToastWithDuration(message, duration)

    @JvmStatic
    fun showMessage(message: String?, isLongToast: Boolean) = show(message, isLongToast)

    @JvmStatic
    fun showMessage(message: String?, errorCode: Int) = showToast(message, errorCode)

    /** Shows [message] for [duration] (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). */
    @JvmStatic
    fun showToastWithDuration(message: String?, duration: Int) {
        showToastWithOptions(message, duration == Toast.LENGTH_LONG, false)
    }

    /** Shows [message], long when [isLong], centred when [centered]. */
    @JvmStatic
    fun showToastWithOptions(message: String?, isLong: Boolean, centered: Boolean) {
        if (message.isNullOrEmpty()) return
        val context = appContext() ?: return
        val action = Runnable {
            current?.cancel()
            val toast = Toast.makeText(context, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            if (centered) toast.setGravity(Gravity.CENTER, 0, 0)
            current = toast
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
    }

    /** Shows the message for [errorCode]. */
    @JvmStatic
    fun showErrorCode(context: Context?, errorCode: Int) = showToast("", errorCode)

    /** Hides the toast on screen, if any. */
    @JvmStatic
    fun cancel(context: Context? = null) {
        current?.cancel()
        current = null
    }

    @JvmStatic
    fun cancelToast(context: Context? = null) = cancel(context)

    /** Hides the soft keyboard from the activity's focused (or root) view. */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        activity ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun dismissKeyboard(activity: Activity?) = hideKeyboard(activity)

    /** Focuses [view] and shows the soft keyboard for it. */
    @JvmStatic
    fun showKeyboard(context: Context, view: View) {
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Starts [target]; outside an activity the intent gets FLAG_ACTIVITY_NEW_TASK. */
    @JvmStatic
    fun startActivity(context: Context?, target: Class<*>) {
        context ?: return
        val intent = Intent(context, target)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openActivity(context: Context?, target: Class<*>) = startActivity(context, target)

    @JvmStatic
    fun openActivityForResult(activity: Activity, target: Class<*>, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, target), requestCode)
    }

    /**
     * True when called again within 500 ms of the last accepted click (that click is then
     * ignored); false otherwise, and the click is remembered.
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < FAST_CLICK_INTERVAL_MS) return true
        lastClickTime = now
        return false
    }

    /** Puts [text] on the clipboard as plain text. */
    @JvmStatic
    fun copyToClipboard(text: String?) {
        val context = appContext() ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text.orEmpty()))
    }

    @JvmStatic
    fun copyText(text: String?) = copyToClipboard(text)

    /** Shows [message], or when it is empty the message for [errorCode]. */
    @JvmStatic
    fun showError(message: String?, errorCode: Int) = showToast(message, errorCode)

    @JvmStatic
    fun showErrorToast(context: Context?, errorCode: Int) = showErrorCode(context, errorCode)

    /** Shows the message for [errorCode] only when there is one for it. */
    @JvmStatic
    fun showErrorIfKnown(context: Context?, errorCode: Int) {
        val message = ErrorHandler.errorMessage(errorCode)
        if (message.isNotEmpty()) showToast(message)
    }

    /** The verification code went to [number]. */
    @JvmStatic
    fun showSentToast(number: String?) = showToast(LocalizedStrings.message_code_sent_to() + number.orEmpty())

    @JvmStatic
    fun showEmptyPlanNameToast(activity: Activity?) = showToast(LocalizedStrings.message_plan_name_empty())

    /** The plan a link named could not be found. */
    @JvmStatic
    fun showPlanError(activity: Activity?) = showToast(LocalizedStrings.applyPlanError)

    /** No network (or one without internet) is up. */
    @JvmStatic
    fun isNetworkUnavailable(): Boolean {
        val context = appContext() ?: return true
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return true
        return !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Opens [url] in the browser (or the app that handles it); an empty or unhandled url does nothing. */
    @JvmStatic
    fun openBrowser(url: String?) {
        if (url.isNullOrBlank()) return
        val context = appContext() ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            AppLogger.warn("no app opens $url", tag = "ToastUtils")
        }
    }

    @JvmStatic
    fun openInBrowser(url: String?) = openBrowser(url)

    @JvmStatic
    fun launchUrl(url: String?) = openBrowser(url)

    @JvmStatic
    fun openExternalUrl(url: String?) = openBrowser(url)

    /** The app's download page, set by the server (system parameter share_qrcode_url); null before it is known. */
    @JvmStatic
    fun getShareAppUrl(): String? =
        ServiceLocator.settingsStore?.getSystemParameter(SystemParameterType.ShareQrCodeUrl)?.takeIf { it.isNotBlank() }

    @JvmStatic
    fun qrCodeContent(): String = getShareAppUrl().orEmpty()

    @JvmStatic
    fun shareUrl(): String = qrCodeContent()

    /**
     * Puts a QR code of [content] into [imageView] (dimmed in the night theme) and gives the
     * caption that goes under it; with no content the image is cleared and the caption is empty.
     */
    @JvmStatic
    fun createQrCode(context: Context, imageView: ImageView, content: String?, night: Boolean): String {
        if (content.isNullOrEmpty()) {
            imageView.setImageDrawable(null)
            return ""
        }
        val size = (QR_SIZE_DP * context.resources.displayMetrics.density).toInt()
        imageView.setImageBitmap(QrCodeGenerator.createQrBitmap(content, size))
        imageView.alpha = if (night) 0.85f else 1f
        return LocalizedStrings.labelScanQrCodeUsingBibleApp()
    }

    @JvmStatic
    fun setupQrCode(context: Context, imageView: ImageView, content: String?, theme: ThemeUtils.ThemeMode): String =
        createQrCode(context, imageView, content, theme == ThemeUtils.ThemeMode.Dark)

    /** A screen is closing: its soft keyboard goes with it. */
    @JvmStatic
    fun onFinish(activity: Activity?) = hideKeyboard(activity)

    /** The app's name as the launcher shows it. */
    @JvmStatic
    fun getAppName(): String {
        val context = appContext() ?: return ""
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /** A link found in text as a URL to open: "https://" is put before a bare host; blank gives null. */
    @JvmStatic
    fun toLinkUrl(linkText: String?): String? {
        val text = linkText?.trim().orEmpty()
        if (text.isEmpty()) return null
        return if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(text)) text else "https://$text"
    }

    /** Where [selected] (an entry's key or value) stands among the entries of dictionary [type]; -1 if it is not there. */
    @JvmStatic
    fun indexOf(entries: List<com.beltelix.app.wedevotebible.model.SystemDictionaryEntity>, selected: String?, type: String): Int {
        if (selected.isNullOrEmpty()) return -1
        return entries.indexOfFirst { (it.type.isEmpty() || it.type == type) && (it.key == selected || it.value == selected) }
    }

    @JvmStatic
    fun showToast(context: Context?, message: String?) = showToast(message)

    @JvmStatic
    fun showError(context: Context?, errorCode: Int) = showErrorCode(context, errorCode)

    /** A link that may not be opened here was tapped. */
    @JvmStatic
    fun showError(url: String?) = showToast(LocalizedStrings.operationFailedText())

    /** A link that needs the session's token was refused: the server turned the connection down. */
    @JvmStatic
    fun showTokenError(url: String?) = showToast(LocalizedStrings.messageErrorCodeTokenInvalid)

    @JvmStatic
    fun showOperationFailed() = showToast(LocalizedStrings.operationFailedText())

    @JvmStatic
    fun showPlanFinishedToast(activity: Activity?) = showToast(LocalizedStrings.planCompletedAll, true)

    /** Highlighting from the toolbar: tells how verses are highlighted while reading. */
    @JvmStatic
    fun showHighlightToast(activity: Activity?) = showToast(LocalizedStrings.label_text_highlight_by_long_press())

    /** A file of the download list that is still being fetched was tapped. */
    @JvmStatic
    fun show(activity: Activity?, path: String?, id: String?, name: String?) =
        showToast(LocalizedStrings.segmentTitleDownloading + ": " + name.orEmpty())

    /** Keeps the mail address a binding code was sent to. */
    @JvmStatic
    fun rememberEmail(email: String?) {
        com.ralterix.lib.tools.singleton.SPSingleton.getInstance().putString(KEY_CODE_EMAIL, email)
    }

    /** The Bible versions chosen for reading side by side, in their order (kept in the app preferences). */
    @JvmStatic
    fun getSelectedVersions(): ArrayList<String> =
        com.ralterix.lib.tools.singleton.SPSingleton.getInstance().getString(KEY_COMPARE_VERSIONS, null).orEmpty()
            .split("&&").filterTo(ArrayList()) { it.isNotEmpty() }

    @JvmStatic
    fun saveSelectedVersions(versions: List<String>) {
        com.ralterix.lib.tools.singleton.SPSingleton.getInstance().putString(KEY_COMPARE_VERSIONS, versions.joinToString("&&"))
    }

    @JvmStatic
    fun getCompareVersions(): ArrayList<String> = getSelectedVersions()

    @JvmStatic
    fun compareVersionIds(): ArrayList<String> = getSelectedVersions()

    @JvmStatic
    fun getSelectedVersionIds(): ArrayList<String> = getSelectedVersions()

    @JvmStatic
    fun loadResourceIds(): ArrayList<String> = getSelectedVersions()

    @JvmStatic
    fun saveResourceIds(ids: List<String>) = saveSelectedVersions(ids)

    @JvmStatic
    val resourceIds: ArrayList<String> get() = getSelectedVersions()

    /** A channel's page (its episodes), reached from [source] (a list name for the statistics, may be null). */
    @JvmStatic
    fun openChannelDetail(activity: Activity?, channelId: Long, source: String?) {
        activity ?: return
        activity.startActivity(Intent().setClassName(activity, CHANNEL_ACTIVITY).putExtra("channelId", channelId).putExtra("resourceChannelSource", source))
    }

    @JvmStatic
    fun openChannel(activity: Activity?, channelId: Long) = openChannelDetail(activity, channelId, null)

    /** The feedback page. */
    @JvmStatic
    fun openFeedback(activity: Activity?) {
        activity?.let { startActivity(it, com.beltelix.app.wedevotebible.user.feedback.MailFeedbackActivity::class.java) }
    }

    /** A web page in the app's web screen, titled [title]; nothing for an empty url. */
    private fun openWebPage(context: Context?, url: String?, title: String) {
        if (context == null || url.isNullOrBlank()) return
        val intent = Intent().setClassName(context, WEB_ACTIVITY).putExtra("url", url).putExtra("title", title)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun systemUrl(type: SystemParameterType, fallback: String): String =
        ServiceLocator.settingsStore?.getSystemParameter(type)?.takeIf { it.isNotBlank() } ?: fallback

    @JvmStatic
    fun openPrivacyPolicy(context: Context?) =
        openWebPage(context, systemUrl(SystemParameterType.PrivacyPolicyUrl, LocalizedStrings.urlPrivacyPolicy), LocalizedStrings.button_title_privacy_policy())

    @JvmStatic
    fun openPrivacy(context: Context?) = openPrivacyPolicy(context)

    @JvmStatic
    fun openUserAgreement(context: Context?) =
        openWebPage(context, systemUrl(SystemParameterType.UserAgreementUrl, LocalizedStrings.termsUrl), LocalizedStrings.buttonUserProtocol)

    @JvmStatic
    fun openProtocol(context: Context?) = openUserAgreement(context)

    /** The page the app is downloaded from (see [getShareAppUrl]). */
    @JvmStatic
    fun getUpgradeUrl(): String = shareUrl()

    /** The installer could not be opened: the app's download link goes on the clipboard for [appName]'s user. */
    @JvmStatic
    fun openAppPage(appName: String?) {
        val url = getShareAppUrl() ?: return showOperationFailed()
        copyToClipboard(url)
        showToast(Strings.copySuccessfulMessage)
    }

    /** An image link in a footnote: the image full size. */
    @JvmStatic
    fun openImage(url: String?) {
        val context = appContext() ?: return
        if (url.isNullOrBlank()) return
        context.startActivity(Intent().setClassName(context, IMAGE_ACTIVITY)
            .putStringArrayListExtra("extra_image_urls", arrayListOf(url)).putExtra("extra_initial_index", 0)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** A verse link of a text ("GEN.1.1", "bible/GEN.1.1") as the app's Bible link (beltelix://bible/...). */
    @JvmStatic
    fun toBibleUrl(link: String?): String {
        val text = link?.trim().orEmpty()
        if (text.startsWith(BIBLE_LINK)) return text
        return BIBLE_LINK + text.substringAfter("://").removePrefix("bible/")
    }

    @JvmStatic
    fun resolveUrl(url: String?): String? = url?.let { toBibleUrl(it) }

    /** The QR code of the app's download page on a share card; the caption comes back. */
    @JvmStatic
    fun bindLogo(context: Context, imageView: ImageView, content: String?, night: Boolean): String =
        createQrCode(context, imageView, content, night)

    @JvmStatic
    fun logoStyle(): String = qrCodeContent()

    /** Whether the Bible version [resourceId] is downloaded on this device. */
    @JvmStatic
    fun isResourceDownloaded(context: Context?, resourceId: String?): Boolean = DownloadStatusChecker.isDownloaded(resourceId)

    /** Whether [resourceId] names a Bible version that can be opened here (downloaded). */
    @JvmStatic
    fun isValidResource(resourceId: String?, context: Context?): Boolean = DownloadStatusChecker.isValid(resourceId)

    /** The mine page's views were refreshed (HomeMineFragment): nothing in this build waits for that. */
    fun onMineViewsUpdated() {}

    private const val KEY_COMPARE_VERSIONS = "selectVersionV4"
    private const val KEY_CODE_EMAIL = "verificationCodeEmail"
    private const val BIBLE_LINK = "beltelix://bible/"
    private const val CHANNEL_ACTIVITY = "com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity"
    private const val WEB_ACTIVITY = "com.beltelix.app.wedevotebible.devotion.ADWebActivity"
    private const val IMAGE_ACTIVITY = "com.beltelix.app.wedevotebible.devotion.ImageFullSizeActivity"

    /** Side of a generated QR code. */
    private const val QR_SIZE_DP = 200
}
