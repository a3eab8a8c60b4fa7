package app.core

// The play history screen's names (PlaybackHistoryViewModel, PlaybackHistoryWidgetsKt), written from their calls.

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity
import com.ralterix.bible.R
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** The list as shown: the filter's episodes by day, the three filters' counts, and the delete's undo offer. */
data class EpisodeListState(
    val groups: List<EpisodeGroup> = emptyList(),
    val filter: EpisodeFilter = EpisodeFilter.All,
    val allCount: Int = 0,
    val unfinishedCount: Int = 0,
    val finishedCount: Int = 0,
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
    val isDeleting: Boolean = false,
    val undoableDeletedEpisode: PlayEpisodeEntity? = null,
)

enum class EpisodeFilter { All, Unfinished, Finished }

enum class DayLabel { Today, Yesterday, Date }

/** The episodes last played on one day ([timeMillis]: the day's start). */
data class EpisodeGroup(val day: DayLabel, val timeMillis: Long, val episodes: List<PlayEpisodeEntity>)

/** An episode counts as finished as the store marks it (played to 95%, or told so). */
fun isPlaybackFinished(episode: PlayEpisodeEntity): Boolean = episode.completed

object EpisodeGrouper {
    /** [episodes] (newest first) of [filter], grouped by the day of their last play in the device's zone. */
    fun groupEpisodes(episodes: List<PlayEpisodeEntity>, filter: EpisodeFilter): EpisodeListState {
        val zone = ZoneId.systemDefault()
        val today = Instant.ofEpochMilli(nowMillis()).atZone(zone).toLocalDate()
        val shown = episodes.filter {
            when (filter) {
                EpisodeFilter.All -> true
                EpisodeFilter.Unfinished -> !isPlaybackFinished(it)
                EpisodeFilter.Finished -> isPlaybackFinished(it)
            }
        }
        val groups = shown.groupBy { Instant.ofEpochMilli(it.lastUpdateTime).atZone(zone).toLocalDate() }.map { (date: LocalDate, list) ->
            val day = when (date) {
                today -> DayLabel.Today
                today.minusDays(1) -> DayLabel.Yesterday
                else -> DayLabel.Date
            }
            EpisodeGroup(day, date.atStartOfDay(zone).toInstant().toEpochMilli(), list)
        }
        val finished = episodes.count(::isPlaybackFinished)
        return EpisodeListState(groups, filter, episodes.size, episodes.size - finished, finished)
    }

    /** The channel type code of a stored type ("audio", "video"); null for any other. */
    fun getChannelTypeValue(channelType: String): Long? = when (channelType) {
        "audio" -> ChannelType.Audio.value
        "video" -> ChannelType.Video.value
        else -> null
    }
}

object PlaybackHistoryTags {
    fun episodeRow(index: Int) = "playbackHistory.episode_$index"
    fun episodeDelete(index: Int) = "playbackHistory.episodeDelete_$index"
}

/** The play history (user_history.wd) through the started SDK's HistoryManager. */
internal val ServiceLocator.playbackHistoryRepository: HistoryRepository get() = SDKSingleton.sdk.historyRepository

internal val ServiceLocator.syncBusinessLogic: SyncBusinessLogic get() = SDKSingleton.sdk.getSyncBl()

/** The signed-in user's play history sync: unsent plays reported, the server's history taken (nothing signed out). */
internal suspend fun SyncBusinessLogic.sync() = verifyUserId(sessionManager.currentUserId())

/** An empty or error page: [title], [description] under it and [button] under that, tagged [testTag]. */
@Composable
fun CommonDialogContent(
    modifier: Modifier = Modifier,
    testTag: String = "",
    title: String,
    titleColorAttr: Int = R.attr.theme_neutral_02_color,
    titleFontSize: Int = 16,
    titleLineHeight: Int = 22,
    titleFontWeight: FontWeight = FontWeight.Normal,
    titleTopMargin: Int = 0,
    description: String = "",
    descriptionFontSize: Int = 14,
    descriptionLineHeight: Int = 20,
    descriptionMaxLines: Int = Int.MAX_VALUE,
    buttonTopMargin: Int = 0,
    button: @Composable () -> Unit = {},
) {
    Column(modifier.testTag(testTag).padding(horizontal = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, Modifier.padding(top = titleTopMargin.dp), color = attrColor(titleColorAttr), fontSize = titleFontSize.sp,
            lineHeight = titleLineHeight.sp, fontWeight = titleFontWeight, textAlign = TextAlign.Center)
        if (description.isNotEmpty()) {
            Text(description, Modifier.padding(top = 8.dp), color = attrColor(R.attr.theme_neutral_04_color), fontSize = descriptionFontSize.sp,
                lineHeight = descriptionLineHeight.sp, maxLines = descriptionMaxLines, textAlign = TextAlign.Center)
        }
        Box(Modifier.padding(top = buttonTopMargin.dp)) { button() }
    }
}
