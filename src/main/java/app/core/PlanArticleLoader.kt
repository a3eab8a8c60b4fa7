/*
 * Parses article usfm keys into a file id and a day. These are used to read the load state from
 * DownloadRepository, to pick a loading message or placeholder mode, and to start or retry
 * downloads. A key that fails to parse becomes Failed or a false callback result.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PlanArticleLoadState
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority

// 附属文章（usfm 形如 Article.<id>.<数字>）的解析、状态查询与下载分发逻辑
object PlanArticleLoader {
    /**
     * Example: "Article.abc.3" gives ("abc", 3), while "Article.abc", "Article..3" or a
     * non-numeric day gives null; parts after the third are ignored.
     */
    fun parseArticleKey(usfm: String): Pair<String, Long>? {
        if (!usfm.startsWith("Article.")) return null
        val parts = usfm.split(".")
        if (parts.size < 3 || parts[1].isEmpty()) return null
        val day = parts[2].trim().toLongOrNull() ?: return null
        return parts[1] to day
    }

    @JvmStatic
    fun loadArticleState(usfm: String): PlanArticleLoadState {
        val (fileId, day) = parseArticleKey(usfm) ?: return PlanArticleLoadState.Failed
        // Both exceptions and null states map to Failed.
        return runCatching { DownloadRepository.getPlanArticleState(fileId, day) }
            .getOrNull() ?: PlanArticleLoadState.Failed
    }

    @JvmStatic
    fun stateMessage(state: PlanArticleLoadState): String = when (state) {
        PlanArticleLoadState.Loading,
        PlanArticleLoadState.NeedDownload,
        -> Strings.labelLoading
        PlanArticleLoadState.Ready,
        PlanArticleLoadState.Failed,
        -> ""
    }

    @JvmStatic
    fun placeholderMode(
        currentIsPlaceholder: Boolean?,
        hasPlaceholder: Boolean,
    ): PlaceholderMode {
        if (!hasPlaceholder) return PlaceholderMode.None
        return when (currentIsPlaceholder) {
            // Only an explicit false selects PlaceholdersOnly; true and null both give All.
            false -> PlaceholderMode.PlaceholdersOnly
            else -> PlaceholderMode.All
        }
    }

    @JvmStatic
    fun downloadArticleResource(
        usfm: String,
        callback: DownloadRepository.ResultCallback?,
    ) {
        val key = parseArticleKey(usfm)
        // A lookup error or a missing resource leaves the id empty, which reports false to the
        // callback.
        val resourceId = key?.let { (fileId, _) ->
            runCatching { ServiceLocator.resourceManager.getResource(fileId) }
                .getOrNull()
                ?.fileId
        }.orEmpty()
        if (resourceId.isEmpty()) {
            callback?.onResult(false)
            return
        }
        DownloadRepository.startDownloadWithCallback(
            fileId = resourceId,
            priority = ResourceDownloadPriority.High,
            callback = callback,
        )
    }

    fun downloadArticle(
        usfm: String,
        callback: DownloadRepository.ResultCallback?,
    ) {
        val (fileId, day) = parseArticleKey(usfm) ?: run {
            callback?.onResult(false)
            return
        }
        DownloadRepository.retryPlanArticleDownload(fileId, day, callback)
    }
}
