// What the user's shares screen (MyShareActivity) reaches: its rows from the groups' store, its card, bar, tags and texts.
package app.core

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.MyShareFeedEntity
import com.beltelix.app.wedevotebible.model.MyShareGroupEntity
import kotlinx.coroutines.CoroutineScope

/** The key of a share: its batch, or the post itself when it went to one group alone. */
private val Feed.shareKey: String get() = shareBatchId.ifEmpty { feedId }

private fun GroupBl.myFeeds(): List<Pair<com.beltelix.app.wedevotebible.model.Group, Feed>> {
    val me = ServiceLocator.sessionBl().currentUserId()
    return getGroups().flatMap { group ->
        fetchFeedsPage(group.groupId, me, null, null, emptyList(), SortType.Desc, Int.MAX_VALUE, null, false).map { group to it }
    }
}

/** The signed-in user's shares, newest first: [limit] of them after the share [cursor] (from the first when null). */
fun GroupBl.loadMyShareFeeds(limit: Int, cursor: String?): List<MyShareFeedEntity> {
    val shares = myFeeds().groupBy { it.second.shareKey }.map { (key, copies) ->
        val feed = copies.maxByOrNull { it.second.orderTime }!!.second
        MyShareFeedEntity(
            feedId = feed.feedId, shareBatchId = key, groupCount = copies.size,
            groups = copies.map { (group, copy) ->
                MyShareGroupEntity(feedId = copy.feedId, groupId = group.groupId, groupName = group.groupName, groupAvatarPath = group.groupAvatarPath.orEmpty(),
                    likeCount = copy.likeCount, commentCount = copy.commentCount, createTime = copy.createTime, lastUpdateTime = copy.lastUpdateTime)
            },
            feedType = feed.feedType, feedContent = feed.feedContent, extraInfo = feed.extraInfo,
            totalLikeCount = copies.sumOf { it.second.likeCount }, totalCommentCount = copies.sumOf { it.second.commentCount },
            shareCreateTime = feed.createTime, shareLastUpdateTime = feed.lastUpdateTime,
        ) to feed.orderTime
    }.sortedByDescending { it.second }.map { it.first }
    val start = cursor?.let { key -> shares.indexOfFirst { it.shareBatchId == key } + 1 } ?: 0
    return shares.drop(start).take(limit)
}

/** The post of the share [shareBatchId] (its copy [feedId]), carrying the share's key. */
fun GroupBl.loadFeedOfShare(shareBatchId: String, feedId: String): Feed? =
    findShareFeed(shareBatchId, feedId)?.let { if (it.shareBatchId.isEmpty()) it.copy(shareBatchId = shareBatchId) else it }

/** Deletes the user's share [shareBatchId]: its copy in [groupId], or in every group when null. */
fun GroupBl.deleteShare(shareBatchId: String, groupId: String?) =
    myFeeds().filter { (group, feed) -> feed.shareKey == shareBatchId && (groupId == null || group.groupId == groupId) }
        .forEach { (group, feed) -> deleteFeed(group.groupId, feed.feedId) }

/** The names of the groups a post was shared to. */
fun groupNamesText(groups: List<MyShareGroupEntity>): String = groups.joinToString(", ") { it.groupName }

/** A share's card: the post as the feeds show it, with the groups it went to. */
@Composable
fun MyShareFeedCardView(
    groupFeed: Feed,
    onFeedNameClick: (String, String) -> Unit,
    modifier: Modifier = Modifier,
    headerModifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    commentButtonModifier: Modifier = Modifier,
    onCardClick: () -> Unit,
    onLongClick: (Offset) -> Unit,
    moduleActivity: GroupActivity?,
    onClickLeaveACommentCallback: () -> Unit,
    isParticipant: Boolean,
    sharedGroupNames: String,
    sharedGroupAvatars: List<String>,
) = Column(modifier.fillMaxWidth()) {
    FeedCell(groupFeed, onFeedNameClick, headerModifier = headerModifier, contentModifier = contentModifier, commentButtonModifier = commentButtonModifier,
        onClick = onCardClick, onMoreClick = onLongClick, groupActivity = moduleActivity, onCommentClick = onClickLeaveACommentCallback)
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        sharedGroupAvatars.forEach { CommonAvatar(it, 20); Spacer(Modifier.width(4.dp)) }
        Text(sharedGroupNames, color = attrColor(R.attr.theme_neutral_03_color), fontSize = 13.sp)
    }
}

/** A screen's top bar: back, and its title. */
@Composable
fun NavigationTopBar(onBackClick: () -> Unit, height: Int, title: String, titleTestTag: String = "") =
    Column(Modifier.fillMaxWidth().height(height.dp)) {
        commonTitleBar(onBackClick, title = title, backButtonTestTag = "navigationTopBar.back")
        Spacer(Modifier.testTag(titleTestTag))
    }

fun Modifier.forAppium(tag: String): Modifier = testTag(tag)

object MyShareTags { fun item(index: Int) = "myShare.item.$index" }
object PostCellTags {
    fun card(index: Int) = "postCell.card.$index"
    fun content(index: Int) = "postCell.content.$index"
}
object PostHeaderTags { fun header(index: Int) = "postHeader.$index" }

/** Colour resources by their use. */
object ColorIds {
    val deleteMenuItem: Int get() = if (ThemeUtils.isLightTheme()) R.color.red_06_color_light else R.color.red_06_color_dark
}

fun LocalizedStrings.myShare() = labelMyShares
fun LocalizedStrings.share() = buttonTitleShare
fun LocalizedStrings.areYouSureYouWantToDeleteThis() = deleteConfirm
fun LocalizedStrings.oopsSomethingWentWrongPleaseTryAgainLater() = lookup("message_oops_something_went_wrong", "Oops, something went wrong. Please try again later.")

/** [CoroutineUtils.coroutineTask] with the error described for the log and, when [showErrorToast], [errorMsg] toasted. */
fun <T> CoroutineUtils.coroutineTaskWithDefaults(
    context: Context, scope: CoroutineScope, taskToExecute: suspend () -> T, errorDescription: String, tag: String, showErrorToast: Boolean = false,
    errorMsg: String = "", onSuccess: (T) -> Unit = {}, onError: (Throwable) -> Boolean = { false },
) = coroutineTask(context, scope, taskToExecute, errorDescription, tag, failureMessage = errorMsg, onSuccess = onSuccess, onFailure = onError,
    showErrorMessage = showErrorToast)
