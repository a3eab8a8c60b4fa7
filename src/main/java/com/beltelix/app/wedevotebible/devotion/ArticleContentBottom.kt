package com.beltelix.app.wedevotebible.devotion

import android.text.TextUtils
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.ShareLauncher
import app.core.Analytics
import app.core.JsonUtils
import app.core.LocalizedStrings
import app.core.MemoryStore
import app.core.ServiceLocator
import app.core.WebViewUtils
import app.core.channelRepository
import app.core.devotionalService
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.ralterix.bible.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The content screens' episodes and bottom bar: the list EpisodePlayer put in MemoryStore ("episodeList") with the
 * intent's "episode" index, the previous/next buttons (each calls [onEpisodeChanged]) and the current episode's text.
 */
class ArticleContentBottom(private val activity: RootActivity, private val onEpisodeChanged: () -> Unit) {
    val episodes: ArrayList<DevotionalEpisodeEntity> =
        ArrayList(MemoryStore.get("episodeList")?.let { JsonUtils.fromJson(it, Array<DevotionalEpisodeEntity>::class.java).toList() }.orEmpty())
    var currentIndex = activity.intent.getIntExtra("episode", 0)
    val currentEpisode: DevotionalEpisodeEntity? get() = episodes.getOrNull(currentIndex)

    private val previousView: TextView? = activity.findViewById(R.id.article_content_previous_TextView)
    private val nextView: TextView? = activity.findViewById(R.id.article_content_next_TextView)

    init {
        previousView?.text = LocalizedStrings.previousPage
        nextView?.text = LocalizedStrings.buttonNextPage
        previousView?.setOnClickListener { moveTo(currentIndex - 1) }
        nextView?.setOnClickListener { moveTo(currentIndex + 1) }
    }

    private fun moveTo(index: Int) {
        if (index !in episodes.indices) return
        currentIndex = index
        onEpisodeChanged()
    }

    fun loadChannel(): DevotionalChannelEntity? = currentEpisode?.let { ServiceLocator.channelRepository().getChannel(it.channelId) }

    fun updateControls() {
        previousView?.isEnabled = currentIndex > 0
        nextView?.isEnabled = currentIndex < episodes.size - 1
    }

    /** Shows the current episode's title and text; text the list did not carry comes from the server (else the kept copy). */
    fun loadCurrentEpisode(webView: WebView) {
        val episode = currentEpisode ?: return
        if (episode.content.isNotBlank()) return show(webView, episode, episode.content)
        activity.lifecycleScope.launch {
            val content = withContext(Dispatchers.IO) { ServiceLocator.devotionalService().getDevotionalEpisodeContent(episode.episodeId) }
            episodes.indexOfFirst { it.episodeId == episode.episodeId }.takeIf { it >= 0 }?.let { episodes[it] = episodes[it].copy(content = content) }
            if (currentEpisode?.episodeId == episode.episodeId) show(webView, episode, content)
        }
    }

    private fun show(webView: WebView, episode: DevotionalEpisodeEntity, content: String) =
        WebViewUtils.loadHtmlContent(webView, "<h2>${TextUtils.htmlEncode(episode.title)}</h2>$content")

    /** The option sheet has saved the favourite; the episode kept here follows it. */
    fun toggleFavorite() {
        val episode = currentEpisode ?: return
        episodes[currentIndex] = episode.copy(favouriteStatus = if (episode.favouriteStatus == 0L) 1L else 0L)
    }

    fun shareSelection(text: String) {
        val title = currentEpisode?.title ?: return
        ShareLauncher(activity, "$title\n$text", Analytics.ARTICLE_SHARE_SOURCE).show()
    }
}
