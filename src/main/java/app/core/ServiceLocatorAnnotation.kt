// What the annotation screens reach through ServiceLocator and Strings: the update mark, the list labels.
package app.core

import android.view.View
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus

/** The commentary update mark: a resource this account downloaded has a newer edition. */
fun AnalyticsAccount.hasUpdate(): Boolean = ServiceLocator.userResourceBl().getDownloadedResources()
    .any { it.downloadStatus == ResourceDownloadStatus.Update.value }

/** The list rows' text colour (the callers' Colors): dark on the light theme, light on the dark. */
object ListTextColors {
    val titleTextColor: Int get() = if (ThemeUtils.isLightTheme()) 0xFF1F2329.toInt() else 0xFFE5E7EB.toInt()
    val primaryText: Int get() = titleTextColor
    /** A group row's background (the channel download list's albums). */
    val groupBackgroundColor: Int get() = if (ThemeUtils.isLightTheme()) 0xFFF5F6F8.toInt() else 0xFF1B1E25.toInt()
}

/** A resource row's spoken labels: its name, its information button, its download control. */
fun AccessibilityLabels.title(name: String) = name
fun AccessibilityLabels.info(name: String) = "$name, information"
fun AccessibilityLabels.hint(name: String) = "$name, download"
fun View.setAccessibilityInfo(tag: String, actionText: () -> CharSequence) = setAccessibilityInfo(tag, null, actionText)

val Strings.labelNoContentInCurrentLanguage: String get() = LocalizedStrings.labelNoContentInCurrentLanguage
fun Strings.getAllMessage() = allMessage
@JvmName("noContentInCurrentLanguage") fun Strings.getLabelNoContentInCurrentLanguage() = labelNoContentInCurrentLanguage
fun Strings.getNoContentMessage() = noContentMessage
fun Strings.getLoginAndSyncToast() = LocalizedStrings.loginAndSyncToast
fun Strings.getButtonTitleDownloadAll() = LocalizedStrings.buttonTitleDownloadAll
fun Strings.getButtonTitleCancelAll() = buttonTitleCancelAll

/** The commentary reader's file check: a resource file is available once its download has completed. */
object AnnotationFiles {
    fun isFileAvailable(fileId: String): Boolean = DownloadRepository.getFileStatus(fileId) == ResourceDownloadStatus.Completed
}
fun ServiceLocator.getRepository() = AnnotationFiles

/** The started SDK, whose EPUB reader opens the commentaries' books. */
fun ServiceLocator.getContainer(): Sdk = SDKSingleton.sdk
internal val Sdk.epubReader: EpubReader get() = getCacheManager()

fun Strings.buttonTitleOriginalStudy() = LocalizedStrings.buttonTitleReadOrigin
fun Strings.getMessageCurrentTextSizeMax() = LocalizedStrings.messageCurrentTextSizeMax
fun Strings.getMessageCurrentTextSizeMin() = LocalizedStrings.messageCurrentTextSizeMin
