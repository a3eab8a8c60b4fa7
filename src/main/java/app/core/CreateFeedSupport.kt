package app.core

import android.app.Activity
import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.UUID

// The feed composer's helpers: text limits, the picked pictures' cache copies, the background task runner, links.

object ContentLimits {
    fun feedMaxLength(): Int = 2000
    fun announcementMaxLength(): Int = 500
}

/** Picked pictures are copied into the cache (the picker's grant ends with the screen); the copies go once posted or dropped. */
object ImageCacheHelper {
    private fun dir(context: Context) = File(context.cacheDir, "feed_images").apply { mkdirs() }

    /** The cache copies of [uris]; a picture that cannot be read is left out. */
    fun importImages(context: Context, uris: List<Uri>): List<Uri> = uris.mapNotNull { uri ->
        runCatching {
            val copy = File(dir(context), UUID.randomUUID().toString() + ".jpg")
            context.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
            Uri.fromFile(copy)
        }.getOrNull()
    }

    /** Deletes the cache copies among [uris] (pictures elsewhere are not touched). */
    fun deleteImages(context: Context, uris: Collection<Uri>) {
        val root = dir(context).canonicalPath
        uris.mapNotNull { it.path?.let(::File) }.filter { it.canonicalPath.startsWith(root) }.forEach { it.delete() }
    }
}

object FeedImageProcessor {
    /** The local paths of [uris] that the post uploads (copied into the cache first when they are not files). */
    fun prepareForUpload(context: Context, uris: List<Uri>): List<String> = uris.mapNotNull { uri ->
        (if (uri.scheme == "file") uri else ImageCacheHelper.importImages(context, listOf(uri)).firstOrNull())?.path
    }
}

/** A screen's background task with its loading dialog and messages: [CoroutineUtils.coroutineTask] under the composer's names. */
object TaskRunner {
    fun <T> runAsync(context: Context, scope: CoroutineScope, block: suspend () -> T, logMessage: String, logTag: String, showLoading: Boolean = false,
                     successMessage: String = "", onSuccess: (T) -> Unit = {}, onError: (Throwable) -> Boolean = { false }) =
        CoroutineUtils.coroutineTask(context, scope, block, logMessage, logTag, showLoading = showLoading, successMessage = successMessage,
            onSuccess = onSuccess, onFailure = onError)
}

object LinkUtils {
    /** The app's own links open their screens; others open in the browser. */
    fun openLink(activity: Activity, url: String) {
        if (!DeepLinkHandler.isBelteLixLink(url) || !DeepLinkHandler.handleLink(activity, null, url)) ToastUtils.launchUrl(url)
    }
}

object AnnouncementTextHelper {
    /** Whether [title] is only what the text's first line gives (or nothing), so the title field starts empty. */
    fun isReplaceableMarkdownTitle(title: String, displayText: String): Boolean =
        title.isBlank() || title.trim() == displayText.lineSequence().firstOrNull()?.trim()?.trimStart('#')?.trim()
}
