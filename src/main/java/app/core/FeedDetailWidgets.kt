package app.core

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.ralterix.bible.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The post page's pieces: its card, comments, comment box, edit dialog, menus, and the prayer reflection editor.

object AppColors {
    val delete = android.R.color.holo_red_dark
}

@Composable
fun colorAttributeResource(attr: Int): Color = attrColor(attr)

@Composable
fun ThemeDivider(colorAttr: Int) = ThemedDivider(colorAttr)

fun isOwnFeed(feed: Feed, userId: String): Boolean = feed.userId == userId

object CommentTestTags {
    fun item(index: Int) = "feedDetail.comment$index"
}

/** What the page asks of the app: who is signed in, the group's activities, its plan sessions. */
object DataManager {
    object accountManager { val userId: String get() = ServiceLocator.sessionBl().currentUserId() }
    object activityRepository { fun findById(activityId: String): GroupActivity? = ServiceLocator.groupBl.getGroupActivity(activityId) }
    object groupService {
        object sessionRepository {
            // The group's plan sessions are not kept on this device: after a post goes there is nothing to refresh.
            object sessionDao { fun refreshSession(groupId: String, activityId: String, sessionId: String) = Unit }
        }
    }
}

typealias PrayReflectionChangedEventFlag = PrayChangedEvent
typealias SessionChangedEventFlag = SessionChangedEvent

/** A screen's background task with its loading dialog and error message: [CoroutineUtils.coroutineTask] under the page's names. */
object SafeLauncher {
    fun <T> safeLaunch(context: Context, scope: CoroutineScope, block: suspend () -> T, errorMessage: String, tag: String, showError: Boolean = false,
                       title: String = "", onSuccess: (T) -> Unit = {}, onError: (Throwable) -> Boolean = { false }) =
        CoroutineUtils.coroutineTask(context, scope, block, errorMessage, tag, showLoading = title.isNotEmpty(), onSuccess = onSuccess, onFailure = onError,
            showErrorMessage = showError)
}

/** The post on its page: [FeedCell] without its comment button. */
@Composable
fun FeedCardItem(feed: Feed, onUserClick: (String, String) -> Unit, moreButtonModifier: Modifier = Modifier, onMoreClick: ((Offset) -> Unit)? = null,
                 showCommentButton: Boolean = true, isInDetailPage: Boolean = false, groupActivity: GroupActivity? = null) =
    FeedCell(feed, onUserClick, headerModifier = moreButtonModifier, onClick = {}, onMoreClick = onMoreClick, groupActivity = groupActivity)

/** A comment: its author, text, and the one it answers; a tap replies, a long press opens its options. */
@Composable
fun CommentItem(item: Pair<Comment, Boolean>, groupId: String, onUserClick: (String, String) -> Unit, onReply: (String) -> Unit, onLongPress: (String) -> Unit,
                modifier: Modifier = Modifier, replyTo: Comment? = null) {
    val comment = item.first
    Row(modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Box(Modifier.noRippleClickable { onUserClick(comment.userAvatarPath, comment.userName) }) { CommonAvatar(comment.userAvatarPath, 28) }
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f).noRippleClickable { onReply(comment.userName) }) {
            Text(comment.userName, color = attrColor(R.attr.theme_neutral_03_color), fontSize = 13.sp)
            Text(if (replyTo != null) "@${replyTo.userName} ${comment.commentContent}" else comment.commentContent, color = attrColor(R.attr.theme_neutral_01_color), fontSize = 15.sp)
        }
        Text("⋯", Modifier.testTag("feedDetail.commentMore").noRippleClickable { onLongPress(comment.userName) }.padding(4.dp), color = attrColor(R.attr.theme_neutral_04_color))
    }
}

@Composable
fun CommentOptionsContent(onReply: () -> Unit, onDelete: (() -> Unit)?, onCopy: () -> Unit, onEdit: (() -> Unit)?) = Column {
    OptionRow(LocalizedStrings.reply, "feedDetail.commentReply", onReply)
    onEdit?.let { OptionRow(LocalizedStrings.edit, "feedDetail.commentEdit", it) }
    OptionRow(LocalizedStrings.lookup("button_title_copy", "Copy"), "feedDetail.commentCopy", onCopy)
    onDelete?.let { OptionRow(LocalizedStrings.delete, "feedDetail.commentDelete", it, true) }
}

@Composable
private fun OptionRow(text: String, tag: String, onClick: () -> Unit, destructive: Boolean = false) =
    Text(text, Modifier.fillMaxWidth().testTag(tag).noRippleClickable(onClick).padding(16.dp),
        color = attrColor(if (destructive) R.attr.theme_red_06_color else R.attr.theme_neutral_01_color), fontSize = 16.sp)

class MenuOption(val text: String, val testTag: String, val destructive: Boolean = false, val onClick: () -> Unit)

@Composable
fun MenuOptionsSheet(options: List<MenuOption>, onDismiss: () -> Unit, cancelTestTag: String) =
    CommonBottomSheetDialog(onDismiss) {
        CommonBottomSheetContentWithBottomCancel(onDismiss, cancelTestTag) {
            options.forEach { option -> OptionRow(option.text, option.testTag, { onDismiss(); option.onClick() }, option.destructive) }
        }
    }

/** The comment box and its send button (which goes once the text is blank). */
@Composable
fun CommentInputField(text: String, placeholder: String, onValueChange: (String) -> Unit, modifier: Modifier, maxLength: Int, onFocusChanged: (Boolean, Int) -> Unit,
                      onSend: () -> Unit, sendButtonModifier: Modifier, showSendButton: Boolean) =
    Row(verticalAlignment = Alignment.CenterVertically) {
        BasicTextField(text, { onValueChange(it.take(maxLength)) }, modifier.weight(1f).clip(RoundedCornerShape(18.dp)).background(attrColor(R.attr.theme_neutral_08_color))
            .padding(12.dp, 8.dp).onFocusChanged { onFocusChanged(it.isFocused, text.length) },
            textStyle = TextStyle(color = attrColor(R.attr.theme_neutral_01_color), fontSize = 15.sp), cursorBrush = SolidColor(attrColor(R.attr.theme_neutral_01_color)),
            decorationBox = { field -> Box { if (text.isEmpty()) Text(placeholder, color = attrColor(R.attr.theme_neutral_05_color), fontSize = 15.sp); field() } })
        if (showSendButton && text.isNotBlank()) Text(LocalizedStrings.buttonTitleSend, sendButtonModifier.noRippleClickable(onSend).padding(8.dp),
            color = attrColor(R.attr.theme_blue_06_color), fontSize = 15.sp)
    }

/** A text to edit in a dialog, saved with its button (off while blank or while saving). */
@Composable
fun EditTextDialog(title: String, text: String, placeholder: String, confirmText: String, inputTestTag: String, saveTestTag: String, maxLength: Int,
                   isLoading: Boolean, onValueChange: (String) -> Unit, onSave: () -> Unit, onDismiss: () -> Unit, closeTestTag: String = "",
                   countLength: (String) -> Int = { it.length }) =
    CommonBottomSheetDialog(onDismiss) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("×", Modifier.testTag(closeTestTag).noRippleClickable(onDismiss).padding(4.dp), color = attrColor(R.attr.theme_neutral_03_color), fontSize = 18.sp)
            Text(title, Modifier.weight(1f).padding(horizontal = 8.dp), color = attrColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
            val enabled = text.isNotBlank() && !isLoading && countLength(text) <= maxLength
            Text(confirmText, Modifier.testTag(saveTestTag).noRippleClickable { if (enabled) onSave() }.padding(4.dp),
                color = attrColor(if (enabled) R.attr.theme_blue_06_color else R.attr.theme_neutral_05_color), fontSize = 16.sp)
        }
        BasicTextField(text, { onValueChange(it.take(maxLength)) }, Modifier.fillMaxWidth().height(160.dp).padding(16.dp).testTag(inputTestTag),
            textStyle = TextStyle(color = attrColor(R.attr.theme_neutral_01_color), fontSize = 15.sp),
            decorationBox = { field -> Box { if (text.isEmpty()) Text(placeholder, color = attrColor(R.attr.theme_neutral_05_color), fontSize = 15.sp); field() } })
    }

@Composable
fun FeedDetailSkeleton(modifier: Modifier) = Column(modifier.background(attrColor(R.attr.theme_neutral_10_color)).padding(16.dp)) {
    repeat(3) { Box(Modifier.fillMaxWidth().height(16.dp).clip(RoundedCornerShape(4.dp)).background(attrColor(R.attr.theme_neutral_08_color))); Spacer(Modifier.height(12.dp)) }
}

/** The page's dialog while a reflection is saved. */
@Composable
fun LoadingDialog(show: Boolean) {
    if (show) Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(LocalizedStrings.toastWaitingProgress, color = attrColor(R.attr.theme_neutral_03_color)) }
}

class PopupMenuItem(val id: Int, val text: String, val textColor: Int = 0) {
    var tag: String? = null
    fun setTestTag(tag: String) { this.tag = tag }
}

/** A post's menu: [ListPopupMenu] with the page's items; a tap tells its position. */
class FeedPopupMenu(private val activity: Activity) {
    private val menu = ListPopupMenu(activity)
    private var items: List<PopupMenuItem> = emptyList()

    fun setItems(items: List<PopupMenuItem>) {
        this.items = items
        menu.setItems(items.map { item -> MenuItemModel(item.id, item.text).also { it.tag = item.tag } })
    }

    fun setOnItemClickListener(listener: (View, Int) -> Unit) =
        menu.setOnItemClick { _, itemId -> listener(activity.window.decorView, itemId) }

    fun show(view: View, x: Int, y: Int, isRight: Boolean) = menu.show(view, x, y, isRight)
}

/** The page's prayer reflection editor: a reflection (one's own) edited in place. */
class BibleViewModel : ViewModel() {
    private var groupId: String = ""
    val editingFeed: MutableState<Feed?> = mutableStateOf(null)
    val editText: MutableState<String> = mutableStateOf("")
    val isLoading: MutableState<Boolean> = mutableStateOf(false)

    fun setGroupId(id: String) { groupId = id }

    fun startEdit(feed: Feed) {
        editingFeed.value = feed
        editText.value = feed.feedContentObj.normalize().text
    }

    fun saveEdit(maxLength: Int) {
        val feed = editingFeed.value ?: return
        val text = editText.value
        if (text.isBlank() || text.length > maxLength) return
        isLoading.value = true
        viewModelScope.launch {
            val saved = runCatching { withContext(Dispatchers.IO) { ServiceLocator.groupBl.updateFeedText(feed.feedId, text) } }
            isLoading.value = false
            saved.onSuccess { editingFeed.value = null; AppEventBus.getDefault().post(PrayChangedEvent(com.beltelix.app.wedevotebible.constants.DataType.PrayReflection)) }
                .onFailure { ToastUtils.showToast(it.message, false) }
        }
    }

    fun cancelEdit() {
        editingFeed.value = null
    }

    fun reset() {
        editingFeed.value = null
        editText.value = ""
        isLoading.value = false
    }
}
