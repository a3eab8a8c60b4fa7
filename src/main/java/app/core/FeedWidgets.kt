package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedContentImagePayload
import com.beltelix.app.wedevotebible.model.GroupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The feed screens' widgets: the title bar, a feed's card, the announcement card, the filter's tabs and sheet. */
@Composable
fun NavigationBar(onBack: () -> Unit, title: String, titleWeight: FontWeight, titleSize: Int, showBottomLine: Boolean, actionSpacing: Int,
                  actions: @Composable RowScope.() -> Unit = {}) =
    commonTitleBar(onBack, title = title, titleFontWeight = titleWeight, titleSize = titleSize, showDivider = showBottomLine) {
        Row(horizontalArrangement = Arrangement.spacedBy(actionSpacing.dp), content = actions)
    }

@Composable
fun EmptyView(modifier: Modifier = Modifier, tag: String = "", message: String = LocalizedStrings.feedsEmpty) =
    EmptyStateView(modifier, message, tag)

object FeedsListTags { fun cell(index: Int) = "feeds.cell.$index" }

object FeedCellTags {
    fun headerTag(index: Int) = "postCell.header.$index"
    fun contentTag(index: Int) = "postCell.content.$index"
    fun footerTag(index: Int) = "postCell.footer.$index"
}

object FeedTestTags { fun planCarouselPage(page: Int) = "feeds.planCarousel.page.$page" }

object AccessibilityIdPolicy { fun memberRow(index: Int) = "feeds.planDetail.member.$index" }

/** A "⋯" button that reports where it sits in the window. */
@Composable
private fun MoreButton(modifier: Modifier, onClick: (Offset) -> Unit) {
    var at by remember { mutableStateOf(Offset.Zero) }
    Text("⋯", modifier.onGloballyPositioned { at = it.localToWindow(Offset.Zero) }.noRippleClickable { onClick(at) }.padding(8.dp),
        color = attrColor(R.attr.theme_neutral_03_color), fontSize = 18.sp)
}

/** A feed's card: author and time, the post's text and pictures, its likes and comment count. */
@Composable
fun FeedCell(
    feed: Feed,
    onUserClick: (String, String) -> Unit,
    headerModifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    footerModifier: Modifier = Modifier,
    commentButtonModifier: Modifier = Modifier,
    onClick: () -> Unit,
    onMoreClick: ((Offset) -> Unit)? = null,
    groupActivity: GroupActivity? = null,
    onCommentClick: () -> Unit = onClick,
    onRefresh: () -> Unit = {},
    moreButtonModifier: Modifier = Modifier.testTag("postCell.moreButton"),
) {
    Column(Modifier.fillMaxWidth().background(attrColor(R.attr.theme_neutral_10_color)).noRippleClickable(onClick).padding(16.dp)) {
        Row(headerModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Row(Modifier.weight(1f).noRippleClickable { onUserClick(feed.userAvatarUrl, feed.userName) }, verticalAlignment = Alignment.CenterVertically) {
                CommonAvatar(feed.userAvatarUrl, 32)
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(feed.userName, color = attrColor(R.attr.theme_neutral_01_color), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    Text(DateUtil.formatDateTimeMillis(feed.createTime * 1000) + (groupActivity?.let { " · " + it.activityName } ?: ""),
                        color = attrColor(R.attr.theme_neutral_04_color), fontSize = 12.sp)
                }
            }
            if (onMoreClick != null) MoreButton(moreButtonModifier, onMoreClick)
        }
        Text(feed.feedContentObj.normalize().text, contentModifier.padding(vertical = 12.dp), color = attrColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
        // The post's pictures: its image blocks' addresses, downloaded off the main thread.
        val pictures by produceState(emptyList<ImageBitmap>(), feed.feedContent) {
            value = withContext(Dispatchers.IO) {
                feed.feedContentObj.blocks.orEmpty().mapNotNull { (it.payload as? FeedContentImagePayload)?.let { p -> ImageLoader.downloadBitmap(p.fileUrl, true)?.asImageBitmap() } }
            }
        }
        pictures.forEachIndexed { i, picture ->
            Image(picture, null, Modifier.testTag("postCell.picture.$i").fillMaxWidth().padding(bottom = 12.dp).clip(RoundedCornerShape(8.dp)))
        }
        Row(footerModifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            FeedLikeButton(feed, Modifier.testTag("postCell.likeButton").padding(end = 16.dp))
            Text(String.format(LocalizedStrings.commentCountFormat, feed.commentCount), commentButtonModifier.noRippleClickable(onCommentClick),
                color = attrColor(R.attr.theme_neutral_03_color), fontSize = 13.sp)
        }
    }
}

/** A post's likes: the count, filled when the signed-in user likes it; a tap likes or unlikes at once and sends it, the earlier state back on a failure. */
@Composable
fun FeedLikeButton(feed: Feed, modifier: Modifier = Modifier) {
    val liked = remember(feed) { mutableStateOf(feed.likes.orEmpty().any { it.userId == SignInState.userId() }) }
    val count = remember(feed) { mutableStateOf(feed.likeCount) }
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    Text((if (liked.value) "♥ " else "♡ ") + count.value, modifier.noRippleClickable {
        if (busy.value) return@noRippleClickable
        val was = liked.value
        val before = count.value
        busy.value = true
        liked.value = !was
        count.value = before + if (was) -1 else 1
        scope.launch { likeFeedWithStateCoroutine({ likeFeedCoroutine(it, feed) }, was, feed, before, liked, count, busy) }
    }, color = attrColor(if (liked.value) R.attr.theme_wd_main_red_color else R.attr.theme_neutral_03_color), fontSize = 13.sp)
}

internal fun updateBooleanFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun updateBooleanFlagAlt(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setIntState(state: MutableState<Int>, value: Int) { state.value = value }

/** The group's announcement on top of its feeds; its managers get a more button. */
@Composable
fun AnnouncementCard(text: String, modifier: Modifier, canManage: Boolean, moreModifier: Modifier, onMoreClick: (Offset) -> Unit) {
    Row(modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(attrColor(R.attr.theme_neutral_10_color)).padding(16.dp)) {
        Text(text, Modifier.weight(1f), color = attrColor(R.attr.theme_neutral_01_color), fontSize = 15.sp)
        if (canManage) MoreButton(moreModifier, onMoreClick)
    }
}

/** A picture from [url] drawn as its placeholder (images are not fetched here), clipped by the caller. */
@Composable
fun FastLoadImage(url: String?, placeholder: Int, modifier: Modifier, radius: Int = 0) =
    Image(painterResource(placeholder), url, modifier.clip(RoundedCornerShape(radius.dp)))

data class PlanMemberItem(val userId: String, val nickname: String, val avatarPath: String, val completeTimeText: String)
data class PlanDetailState(val items: List<PlanMemberItem>, val doneCount: Int, val totalCount: Int)

@Composable
fun commonVerticalDivider(width: Double) =
    Box(Modifier.width(width.dp).fillMaxHeight().background(attrColor(R.attr.theme_neutral_07_color)))

@Composable
fun commonDot(modifier: Modifier, size: Int) = ColorfulDot(modifier, size)

@Composable
fun commonTextSwitchTab(title: String, isSelected: Boolean, onTapTitleAction: () -> Unit, modifier: Modifier, tag: String, fontSize: Int, verticalPadding: Int) =
    Text(title, modifier.testTag(tag).noRippleClickable(onTapTitleAction).padding(vertical = verticalPadding.dp),
        color = attrColor(if (isSelected) R.attr.theme_neutral_01_color else R.attr.theme_neutral_04_color), fontSize = fontSize.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal, textAlign = androidx.compose.ui.text.style.TextAlign.Center)

@Composable
fun commonBottomSheetDialog(onDismissRequest: () -> Unit, content: @Composable ColumnScope.() -> Unit) =
    CommonBottomSheetDialog(onDismissRequest, content = content)

/** A sheet's title row (close, title, the confirm button when shown) above its content. */
@Composable
fun ColumnScope.commonSheetContentTitleAndButton(title_res: String, buttonText_res: String, tag: String, confirmTag: String, showConfirmButton: Boolean,
                                     onDismiss: () -> Unit, onConfirmAction: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("✕", Modifier.testTag(tag).noRippleClickable(onDismiss), color = attrColor(R.attr.theme_neutral_03_color), fontSize = 16.sp)
        Text(title_res, Modifier.weight(1f), color = attrColor(R.attr.theme_neutral_01_color), fontSize = 16.sp, fontWeight = FontWeight.Bold,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center)
        if (showConfirmButton) Text(buttonText_res, Modifier.testTag(confirmTag).noRippleClickable(onConfirmAction),
            color = attrColor(R.attr.theme_wd_main_red_color), fontSize = 15.sp)
    }
    content()
}

/** The feed screens' menu rows as ListPopupMenu draws them (it has no per-row text colour). */
@Suppress("UNUSED_PARAMETER")
fun ActionMenuItem(id: Int, text: String, iconRes: Int = 0, darkIconRes: Int = 0, textColor: Int = 0): MenuItemModel =
    MenuItemModel(id, text, iconRes, darkIconRes)

fun MenuItemModel.setTagId(tagId: String) { tag = tagId }

/** ListPopupMenu draws a row's icon whenever it has one. */
fun ListPopupMenu.enableIcons() = Unit
