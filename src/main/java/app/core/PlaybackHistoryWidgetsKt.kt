/*
 * Builds the Compose UI for a playback history screen: filter chips with counts, day group
 * headers, a login sync banner, swipeable episode rows with progress, and an undo snackbar.
 * PlaybackHistoryScreen takes an EpisodeListState and a set of callbacks, and picks a list, empty
 * or error view from that state. User actions such as selecting a filter, tapping, deleting or
 * undoing are passed up through the callbacks instead of changing the state here. The only local
 * state is each EpisodeRow's swipe offset and the measured width of its delete action.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity
import java.time.Instant
import java.time.ZoneId
import kotlin.math.roundToInt

/**
 * Draws one chip per filter. A chip counts as selected only when its filter equals state.filter,
 * and a click calls onSelectFilter without touching local state, so the highlight moves only after
 * the caller updates state.
 */
@Composable
fun PlaybackHistoryFilters(
    state: EpisodeListState,
    onSelectFilter: (EpisodeFilter) -> Unit
) {
    // The list order sets the chip order from left to right. Each chip's text is the label and
    // count joined by a space, for example "label 12".
    val items = listOf(
        Triple(EpisodeFilter.All, Strings.allMessage, state.allCount),
        Triple(EpisodeFilter.Unfinished, LocalizedStrings.unfinishedText, state.unfinishedCount),
        Triple(EpisodeFilter.Finished, LocalizedStrings.labelEpisodeFinished, state.finishedCount),
    )
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(items) { (filter, label, count) ->
            val selected = filter == state.filter
            // The padding comes after clickable in the chain, so the padded area is part of the
            // tap target. A null indication means no ripple is shown.
            Text(
                modifier = Modifier
                    .clip(RoundedCornerShape(24.dp))
                    .testTag(filterTestTag(filter))
                    .background(
                        if (selected) {
                            // The selected chip uses the main red at 10% alpha as its background
                            // and full red for its text, set below.
                            attrColor(R.attr.theme_wd_main_red_color).copy(alpha = 0.1f)
                        } else {
                            attrColor(R.attr.theme_neutral_08_color)
                        }
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { onSelectFilter(filter) }
                    .then(Modifier.padding(horizontal = 14.dp, vertical = 9.dp)),
                text = "$label $count",
                fontSize = 15.sp,
                lineHeight = 19.sp,
                color = if (selected) {
                    attrColor(R.attr.theme_wd_main_red_color)
                } else {
                    attrColor(R.attr.theme_neutral_03_color)
                },
            )
        }
    }
}

/**
 * Picks the heading from group.day: localized words for today and yesterday, and a formatted date
 * otherwise.
 */
@Composable
fun PlaybackHistoryGroupHeader(group: EpisodeGroup) {
    // This when is used as an expression without else, so the compiler requires these three
    // branches to cover every DayLabel value.
    val title = when (group.day) {
        DayLabel.Today -> LiveStrings.today()
        DayLabel.Yesterday -> LocalizedStrings.yesterday
        // Reads timeMillis as epoch milliseconds and converts it to the device's time zone, so the
        // date shown matches the local calendar day.
        DayLabel.Date -> Instant.ofEpochMilli(group.timeMillis).atZone(ZoneId.systemDefault()).format(LanguageUtils.dateFormatter())
    }
    Text(
        modifier = Modifier.padding(start = 20.dp, top = 22.dp, end = 20.dp, bottom = 12.dp),
        text = title,
        color = attrColor(R.attr.theme_neutral_01_color),
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 30.sp,
    )
}

/**
 * A full-width banner. The hint text takes all leftover width through weight(1f), followed by a
 * text login button and an icon close button. Both buttons have no ripple and report Role.Button
 * for accessibility.
 */
@Composable
fun PlaybackHistoryLoginSyncPrompt(
    onLogin: () -> Unit,
    onDismiss: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(attrColor(R.attr.theme_blue_01_color))
            .testTag("playbackHistory.loginSyncPrompt")
            .padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = Strings.messagePlaybackHistoryLoginSyncHint,
            modifier = Modifier.weight(1f),
            color = attrColor(R.attr.theme_neutral_03_color),
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        // The 56dp minimum width keeps the login target usable even when the localized label is
        // short. The text is aligned to the right edge of that box.
        Box(
            modifier = Modifier
                .defaultMinSize(minWidth = 56.dp)
                .testTag("playbackHistory.loginSyncPromptLogin")
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    role = Role.Button,
                ) { onLogin() },
            contentAlignment = Alignment.CenterEnd,
        ) {
            Text(
                modifier = Modifier.padding(end = 8.dp),
                text = Strings.buttonGuideLogin,
                color = attrColor(R.attr.theme_wd_main_red_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 20.sp,
            )
        }
        // The 24dp box holds a 14dp icon inset 10dp from its end, so the touch target is larger
        // than the visible icon.
        Box(
            modifier = Modifier
                .size(24.dp)
                .testTag("playbackHistory.loginSyncPromptDismiss")
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    role = Role.Button,
                ) { onDismiss() },
            contentAlignment = Alignment.CenterEnd,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_prayer_close),
                contentDescription = Strings.buttonTitleClose,
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(14.dp),
            )
        }
    }
}

/**
 * Shows either a finished marker or the remaining time. It returns early after the finished
 * branch, so the two never appear together.
 */
@Composable
fun PlaybackHistoryProgress(episode: PlayEpisodeEntity) {
    if (isPlaybackFinished(episode)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(R.drawable.ic_green_checked),
                contentDescription = null,
                modifier = Modifier.requiredSize(16.dp),
            )
            // The channelType string "video" selects the watched wording, and every other type
            // uses the listened wording.
            Text(
                modifier = Modifier.padding(start = 4.dp),
                text = if (episode.channelType == "video") LocalizedStrings.label_episode_watched() else LocalizedStrings.listenedText,
                color = attrColor(R.attr.theme_neutral_04_color),
                fontSize = 13.sp,
                maxLines = 1,
            )
        }
        return
    }
    // Clamps to the range 0 to Int.MAX_VALUE before toInt. A position past the duration therefore
    // shows zero, and long values cannot overflow. For example, duration 300000 and position
    // 120000 pass 180000 ms to formatMillis.
    val remaining = (episode.duration - episode.position).coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong())
    Text(
        text = String.format(Strings.remainingDuration, FileSizeFormatter.formatMillis(remaining.toInt())),
        color = attrColor(R.attr.theme_neutral_04_color),
        fontSize = 13.sp,
        maxLines = 1,
    )
}

/**
 * Stacks the title bar, optional filters, optional login banner, a content area and the audio bar
 * in a Column. The undo snackbar is layered over the Column inside the outer Box.
 */
@Composable
fun PlaybackHistoryScreen(
    state: EpisodeListState,
    audioBottom: AudioBarBottomLayout,
    onBack: () -> Unit,
    onBrowseResources: () -> Unit,
    showLoginSync: Boolean,
    onLoginSyncPromptLogin: () -> Unit,
    onLoginSyncPromptDismiss: () -> Unit,
    onSelectFilter: (EpisodeFilter) -> Unit,
    onEpisodeClick: (PlayEpisodeEntity) -> Unit,
    onEpisodeDelete: (PlayEpisodeEntity) -> Unit,
    onUndoDelete: () -> Unit,
    onUndoExpired: () -> Unit,
) {
    // True only when loading has finished without error and there are no episodes at all. If a
    // filter matches nothing while allCount is above zero, the plain else view is used instead.
    val showGlobalEmpty = !state.isLoading && !state.hasError && state.allCount == 0

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(attrColor(R.attr.theme_neutral_10_color)),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            commonTitleBar(
                onBackClick = onBack,
                title = Strings.labelPlaybackHistory,
                backButtonTestTag = "playbackHistory.backButton",
            )
            // The chips are hidden when history is empty, so the global empty view stands alone.
            if (state.allCount > 0) {
                PlaybackHistoryFilters(
                    state = state,
                    onSelectFilter = onSelectFilter,
                )
            }
            if (showLoginSync) {
                PlaybackHistoryLoginSyncPrompt(
                    onLogin = onLoginSyncPromptLogin,
                    onDismiss = onLoginSyncPromptDismiss,
                )
            }
            when {
                // While loading, this branch wins even when there are no groups, so an empty list
                // is shown instead of the empty or error views.
                state.isLoading || state.groups.isNotEmpty() -> {
                    // Each episode carries its position across all groups, used for its test tags.
                    var flatIndex = 0
                    // Numbers episodes across groups during composition. For example, groups
                    // holding 2 and 3 episodes get indices 0, 1 and then 2, 3, 4.
                    val sections = state.groups.map { group ->
                        group to group.episodes.map { episode -> flatIndex++ to episode }
                    }
                    // weight(1f) lets the list take all the height between the top items and the
                    // audio bar.
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f)
                            .testTag("playbackHistory.list"),
                        contentPadding = PaddingValues(bottom = 24.dp),
                    ) {
                        // Header keys come from group.timeMillis and episode keys from historyId,
                        // and both share one LazyColumn key space. Compose rejects duplicate keys,
                        // so two groups with equal timeMillis or repeated historyIds would fail.
                        for ((group, episodes) in sections) {
                            item(key = "header_${group.timeMillis}") {
                                PlaybackHistoryGroupHeader(group = group)
                            }
                            items(episodes, key = { (_, episode) -> episode.historyId }) { (index, episode) ->
                                val rowTag = PlaybackHistoryTags.episodeRow(index)
                                val deleteTag = PlaybackHistoryTags.episodeDelete(index)
                                EpisodeRow(
                                    entity = episode,
                                    rowTag = rowTag,
                                    deleteTag = deleteTag,
                                    onClick = { onEpisodeClick(episode) },
                                    onDelete = { onEpisodeDelete(episode) },
                                )
                            }
                        }
                    }
                }
                // This is the only branch that offers the browse-resources action.
                showGlobalEmpty -> Box(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                ) {
                    CommonDialogContent(
                        modifier = Modifier.fillMaxWidth().padding(top = 120.dp),
                        testTag = "playbackHistory.emptyView",
                        title = Strings.labelPlaybackHistoryEmpty,
                        titleColorAttr = R.attr.theme_neutral_03_color,
                        titleFontSize = 16,
                        titleLineHeight = 22,
                        titleFontWeight = FontWeight.Normal,
                        titleTopMargin = 0,
                        description = Strings.messagePlaybackHistoryEmptyHint,
                        descriptionFontSize = 12,
                        descriptionLineHeight = 18,
                        descriptionMaxLines = 2,
                        buttonTopMargin = 12,
                        button = {
                            EmptyActionButton(onBrowseResources)
                        },
                    )
                }
                // Reached only when loading has finished with an error and no groups are present.
                // It reuses the empty title under an error test tag.
                state.hasError -> CommonDialogContent(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    testTag = "playbackHistory.errorView",
                    title = Strings.labelPlaybackHistoryEmpty,
                )
                else -> CommonDialogContent(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    testTag = "playbackHistory.emptyView",
                    title = Strings.labelPlaybackHistoryEmpty,
                )
            }
            // The factory returns the given AudioBarBottomLayout instance instead of creating a
            // new one, so that same view object is placed below the content.
            AndroidView(
                factory = { audioBottom },
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // The snackbar is shown only while the state holds an undoable deletion. Keying by
        // historyId discards the previous snackbar's composition state when a different episode is
        // deleted.
        state.undoableDeletedEpisode?.let { deleted ->
            key(deleted.historyId) {
                UndoSnackbar(
                    Strings.deleted,
                    "playbackHistory.undo",
                    onUndoDelete,
                    onUndoExpired,
                    Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 68.dp),
                    horizontalPadding = 0.dp,
                )
            }
        }
    }
}

/**
 * A text styled as a button, with a 48dp minimum height for the touch target and no ripple.
 */
@Composable
private fun EmptyActionButton(onClick: () -> Unit) {
    Text(
        modifier = Modifier
            .testTag("playbackHistory.emptyAction")
            .defaultMinSize(minHeight = 48.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
            ) { onClick() },
        text = LocalizedStrings.browseResources,
        color = attrColor(R.attr.theme_wd_main_red_color),
        fontSize = 14.sp,
        lineHeight = 20.sp,
    )
}

/**
 * Stacks two layers in a clipped 80dp box: the red delete action pinned to the end, and the
 * episode row drawn over it. Swiping the row left by offsetX uncovers the action, and clipToBounds
 * hides the part that slides out.
 */
@Composable
private fun EpisodeRow(
    entity: PlayEpisodeEntity,
    rowTag: String,
    deleteTag: String,
    onClick: () -> Unit,
    onDelete: () -> Unit
) {

    // The action width is given in dp, but drag math needs pixels, so the real width is measured
    // into actionWidthPx.
    val actionWidth = 112.dp
    // Starts at 0 until onSizeChanged runs. Before the first layout, the drag range is -0 to 0, so
    // no swipe can open the row.
    var actionWidthPx by remember {
        mutableFloatStateOf(0f)
    }
    // Keyed by historyId, so a row shown for a different episode starts closed.
    var offsetX by remember(entity.historyId) {
        mutableFloatStateOf(0f)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .clipToBounds(),
    ) {
        // Declared before the Row, so it is drawn underneath and is visible only where the row has
        // slid away.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(actionWidth)
                .onSizeChanged { actionWidthPx = it.width.toFloat() }
                .background(attrColor(R.attr.theme_wd_main_red_color))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onDelete() }
                .testTag(deleteTag),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = Strings.buttonTitleDelete,
                color = attrColor(R.attr.theme_neutral_10_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        // The detector restarts whenever historyId or actionWidthPx changes. For example, with a
        // 300px action, releasing at -160 snaps to -300, and releasing at -120 snaps back to 0.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .offset { IntOffset(offsetX.roundToInt(), 0) }
                .background(attrColor(R.attr.theme_neutral_10_color))
                .pointerInput(entity.historyId, actionWidthPx) {
                    // Swipe left to reveal the delete action; snaps open past half its width.
                    detectHorizontalDragGestures(
                        onDragEnd = {
                            offsetX = if (offsetX < -actionWidthPx / 2f) -actionWidthPx else 0f
                        },
                        onDragCancel = {
                            offsetX = 0f
                        },
                        onHorizontalDrag = { change, dragAmount ->
                            if (dragAmount < 0f || offsetX < 0f) {
                                // Drags apply only when moving left or when the row is already
                                // open, so a rightward drag on a closed row is left for other
                                // handlers. For example, from -250 a drag of -80 gives -330, which
                                // is clamped to -300.
                                offsetX = (offsetX + dragAmount).coerceIn(-actionWidthPx, 0f)
                                // Consuming the change keeps other gesture handlers from acting on
                                // the same movement.
                                change.consume()
                            }
                        },
                    )
                }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    // Fires on a tap even while the row is swiped open. Tapping does not close the
                    // row.
                    onClick()
                }
                .testTag(rowTag)
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            EpisodeCover(episode = entity)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
            ) {
                Text(
                    text = entity.episodeName,
                    color = attrColor(R.attr.theme_neutral_01_color),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Separates the title from the channel line below it.
                Spacer(Modifier.height(7.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Chooses between the video and audio-only icons using the same "video"
                    // channelType check as the cover and progress text.
                    Image(
                        painter = painterResource(
                            if (entity.channelType == "video") R.drawable.article_video else R.drawable.article_only_audio
                        ),
                        contentDescription = null,
                        modifier = Modifier.requiredSize(18.dp),
                    )
                    Text(
                        modifier = Modifier.padding(start = 6.dp),
                        text = entity.channelName,
                        color = attrColor(R.attr.theme_neutral_04_color),
                        fontSize = 14.sp,
                        lineHeight = 18.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // Keeps a small gap so the progress text does not touch the channel name.
            Spacer(Modifier.width(5.dp))
            // Placed last in the Row, so it sits at the right edge after the text column takes the
            // leftover width.
            PlaybackHistoryProgress(episode = entity)
        }
    }
}

/**
 * Video covers are 114 by 64 dp and all other covers are 64dp squares, each with a matching
 * placeholder. A red bar along the bottom shows how far playback has got.
 */
@Composable
private fun EpisodeCover(episode: PlayEpisodeEntity) {
    val cw = if (episode.channelType == "video") 114.dp else 64.dp
    val ch = 64.dp
    Box(
        modifier = Modifier
            .size(cw, ch)
            .clip(RoundedCornerShape(8.dp)),
    ) {
        FastLoadImage(
            url = episode.channelCoverImage,
            placeholder = if (episode.channelType == "video") R.drawable.default_img_rectangle else R.drawable.default_img_square,
            modifier = Modifier.fillMaxSize(),
            radius = 8,
        )
        // Guarding against a zero duration avoids dividing by zero. For example, position 30000 of
        // duration 120000 gives 0.25, which draws a bar 28.5dp wide on a video cover.
        val progress = if (episode.duration > 0L) {
            (episode.position.toFloat() / episode.duration.toFloat()).coerceIn(0f, 1f)
        } else {
            0f
        }
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth(progress)
                .height(3.dp)
                .background(attrColor(R.attr.theme_wd_main_red_color)),
        )
    }
}

/**
 * This when is used as an expression without else, so the compiler requires these branches to
 * cover every EpisodeFilter, and any new filter needs its own tag here.
 */
private fun filterTestTag(filter: EpisodeFilter): String = when (filter) {
    EpisodeFilter.All -> "playbackHistory.allFilter"
    EpisodeFilter.Unfinished -> "playbackHistory.unfinishedFilter"
    EpisodeFilter.Finished -> "playbackHistory.finishedFilter"
}
