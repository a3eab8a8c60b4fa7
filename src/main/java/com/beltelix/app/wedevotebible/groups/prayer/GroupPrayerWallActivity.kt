package com.beltelix.app.wedevotebible.groups.prayer

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.PraySubjectText
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity
import com.beltelix.app.wedevotebible.model.PrayWay
import app.core.CommonTitleBar
import app.core.CommunityGate
import app.core.DialogHelper
import app.core.EditSubjectSheet
import app.core.GroupPrayerWallViewModel
import app.core.KeptOnListBadge
import app.core.LoadingOverlay
import app.core.PrayDataChangedEvent
import app.core.PrayWallItem
import app.core.PrayerRequestArgs
import app.core.PrayingAvatarRow
import app.core.ReplySheet
import app.core.SectionTitle
import app.core.SessionChangedEvent
import app.core.ShareSheet
import app.core.Strings
import app.core.TextInputSheet
import app.core.ThemeDivider
import app.core.UserInfoView
import app.core.WallActionButton
import app.core.WallMenuSheet
import app.core.WallTags
import app.core.attrColor
import app.core.attrPainter
import app.core.copyToClipboard
import app.core.currentDayOffset
import app.core.noRippleClickable
import app.core.openForMe
import app.core.openGraceLedger
import app.core.openMySubject
import app.core.openPrayRoom
import app.core.openSubjectDetail
import app.core.sectionSpacing
import app.core.setAppiumContent
import app.core.tag
import org.greenrobot.eventbus.EventBus
import app.core.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupPrayerWallActivity : RootActivity() {
    val viewModel: GroupPrayerWallViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before registering with EventBus means onDestroy must tolerate an unregistered
        // instance, which is why it checks isRegistered first.
        if (launchLoading()) return
        val groupId = intent.getStringExtra("groupId")
        // A missing or empty groupId finishes the activity before any view model or event setup,
        // so every later step may assume a non-empty group id.
        if (groupId.isNullOrEmpty()) { finish(); return }
        // The community gate is checked here and again in onResume, so a group disabled while this
        // screen is in the background also closes it.
        if (!CommunityGate.isGroupEnabled(groupId)) {
            finish(); return
        }
        // The share sheet opens from the intent only on a fresh start; after recreation
        // savedInstanceState is non-null, so rotating or restoring the activity never reopens it.
        viewModel.openGroup(groupId, savedInstanceState == null && intent.getBooleanExtra("openShareSheet", false))
        EventBus.getDefault().register(this)
        setAppiumContent { GroupPrayerWallScreen() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister only when registered: the early returns in onCreate skip registration, and
        // unregistering an unregistered subscriber would throw.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayDataChanged(event: PrayDataChangedEvent) {
        // Only wall and subject changes refresh this screen; other data types are ignored to avoid
        // needless reloads.
        if (event.type == DataType.PrayWall || event.type == DataType.PraySubject) {
            viewModel.onPrayDataChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // The view model is reset before finishing so no stale group state survives into the next
        // screen that uses it.
        if (!CommunityGate.isGroupEnabled(viewModel.groupId)) {
            viewModel.reset()
            finish()
            return
        }
        // Reload on every resume so changes made in screens opened from here (prayer room, subject
        // detail) show when returning.
        viewModel.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(@Suppress("UNUSED_PARAMETER") event: SessionChangedEvent) {
        // Any session change ends the screen, since the loaded wall belongs to the previous
        // session.
        viewModel.reset()
        finish()
    }

    /**
     * Free prayer carries no group id, unlike openGroupPrayer, so it is used for the user's own
     * subjects.
     */
    fun openFreePrayer(subjectId: String) {
        openPrayRoom(this, PrayerRequestArgs(PrayWay.Free.value, subjectId = subjectId))
    }

    fun openGroupPrayer(subjectId: String) {
        openPrayRoom(
            this,
            PrayerRequestArgs(
                PrayWay.Free.value,
                subjectId = subjectId,
                groupId = viewModel.groupId,
                groupName = viewModel.groupName.value,
            ),
        )
    }

    @Composable
    fun GroupPrayerWallScreen() {
        val state by viewModel.uiState.collectAsState()
        Box(Modifier.fillMaxSize().background(attrColor(R.attr.theme_root_view_bg_color)).tag("groupPrayer.wallRoot")) {
            Column(Modifier.fillMaxSize()) {
                CommonTitleBar(
                    onBack = { finish() },
                    title = Strings.labelPrayerWall,
                    titleFontWeight = FontWeight.Bold,
                    titleFontSize = 24,
                    backTag = "groupPrayer.wallBack",
                    showBottomLine = false,
                    actionsEndPadding = 4,
                ) {
                    Box(
                        Modifier
                            .size(44.dp)
                            .tag("groupPrayer.wallShare")
                            .noRippleClickable { viewModel.setShareSheetVisible(true) },
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(
                            Modifier.size(32.dp).clip(CircleShape).background(attrColor(R.attr.theme_neutral_08_color)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_add_bread_white),
                                contentDescription = Strings.labelShare,
                                modifier = Modifier.size(16.dp),
                                colorFilter = ColorFilter.tint(attrColor(R.attr.theme_neutral_02_color)),
                            )
                        }
                    }
                }
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp),
                ) {
                    // An empty placeholder item is emitted while loading; it holds no content.
                    if (viewModel.isLoading.value) item {}
                    // The band appears only when forMeCount is positive; forMeVisible only changes
                    // its second line.
                    if (state.forMeCount > 0) item(key = "forMe") { ForMeBand(state.forMeVisible); Spacer(modifier = Modifier.height(16.dp)) }
                    // The empty card uses rounded corners on both ends because it is the only card
                    // in its group; its text switches to a progress label while loading.
                    if (state.isEmpty) item(key = "empty") {
                        WallCardShell(true, true) {
                            Text(
                                text = if (viewModel.isLoading.value) Strings.labelLoginProgress else Strings.labelLedgerEmpty,
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 24.dp),
                                color = attrColor(R.attr.theme_neutral_04_color),
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp,
                            )
                        }
                    }
                    // Open and answered subjects are merged and shown newest first by createTime.
                    // Keys are subjectIds, so a subject present in both lists would produce a
                    // duplicate key and crash the LazyColumn.
                    val wallItems = (state.subjects + state.answered).sortedByDescending { it.entity.createTime }
                    itemsIndexed(
                        wallItems,
                        key = { _, item -> item.entity.subjectId },
                    ) { index, item ->
                        WallCardShell(index == 0, index == wallItems.lastIndex) {
                            WallRow(item, index)
                        }
                    }
                    if (!state.isLedgerEmpty) {
                        item(key = "ledger") {
                            Spacer(modifier = Modifier.height(24.dp))
                            LedgerSection(state.ledger)
                        }
                    }
                }
            }
        }
        // Sheets and dialogs are drawn above the wall.
        if (state.showShareSheet) {
            ShareSheet(
                viewModel.groupName.value,
                viewModel.shareMessage.value,
                { viewModel.shareMessage.value = it },
                { viewModel.setShareSheetVisible(false) },
                { viewModel.share(this@GroupPrayerWallActivity, it) },
                viewModel.isSubmitting.value,
            )
        }
        // The update sheet is shown while updateSubjectId is non-null; dismissing sets it back to
        // null.
        state.updateSubjectId?.let { subjectId ->
            val dayOffset = currentDayOffset()
            TextInputSheet(
                Strings.labelUpdateTitle,
                Strings.labelUpdateHint,
                Strings.buttonTitleUpdate,
                viewModel.updateText.value,
                { viewModel.updateText.value = it },
                { viewModel.showUpdateDialog(null) },
                { viewModel.submitUpdate(subjectId, it, dayOffset) },
                dayOffset,
                isBusy = viewModel.isSubmitting.value,
            )
        }
        // The subject is looked up in the merged list; if it was deleted or reloaded away, the
        // lookup yields null and the sheet simply does not show.
        val answeredEntity = (state.subjects + state.answered)
            .firstOrNull { it.entity.subjectId == state.answeredSubjectId }?.entity
        if (answeredEntity != null) {
            val dayOffset = currentDayOffset()
            // Subtitle example: with a format like "%s %s", the subject title and the answered
            // suffix are joined into one line.
            val subtitle = String.format(
                Strings.formatAnsweredSubtitle,
                PraySubjectText.linesOf(answeredEntity.subjectText, answeredEntity.isMine, answeredEntity.authorNickname).title,
                Strings.labelAnsweredSuffix,
            )
            TextInputSheet(
                Strings.labelAnsweredTitle,
                Strings.labelAnsweredHint,
                Strings.buttonTitleAnswered,
                viewModel.answeredText.value,
                { viewModel.answeredText.value = it },
                { viewModel.showAnsweredDialog(null) },
                { viewModel.markAnswered(answeredEntity.subjectId, it, dayOffset) },
                dayOffset,
                subtitle = subtitle,
                isBusy = viewModel.isSubmitting.value,
            )
        }
        // Same lookup as for the answered sheet; a stale editSubjectId shows nothing.
        val editEntity = (state.subjects + state.answered)
            .firstOrNull { it.entity.subjectId == state.editSubjectId }?.entity
        if (editEntity != null) {
            EditSubjectSheet(
                PraySubjectText.linesOf(editEntity.subjectText, editEntity.isMine, editEntity.authorNickname).title,
                viewModel.editText.value,
                { viewModel.editText.value = it },
                { viewModel.showEditDialog(null) },
                { viewModel.submitEdit(editEntity.subjectId, it) },
                viewModel.isSubmitting.value,
            )
        }
        state.replySubjectId?.let { subjectId ->
            ReplySheet(
                viewModel.replyText.value,
                { viewModel.replyText.value = it },
                { viewModel.showReplyDialog(null) },
                { viewModel.submitReply(subjectId, it, currentDayOffset()) },
                viewModel.isSubmitting.value,
            )
        }
        // Drawn last so it covers the sheets while any submission is in progress.
        LoadingOverlay(viewModel.isSubmitting.value)
    }

    @Composable fun ForMeBand(forMeVisible: Boolean) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(attrColor(R.attr.theme_neutral_10_color))
                .tag("groupPrayer.wallForMe")
                .noRippleClickable { openForMe(this@GroupPrayerWallActivity, viewModel.groupId) }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = Strings.labelYourRequests,
                    color = attrColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp,
                )
                Text(
                    text = if (forMeVisible) Strings.labelNewWordsForYou else Strings.labelOnWall,
                    modifier = Modifier.tag("groupPrayer.wallForMeLine"),
                    color = attrColor(if (forMeVisible) R.attr.theme_neutral_01_color else R.attr.theme_neutral_03_color),
                    fontSize = 14.sp,
                    fontWeight = if (forMeVisible) FontWeight.Bold else FontWeight.Normal,
                    lineHeight = 20.sp,
                )
            }
            Image(attrPainter(R.attr.theme_arrow_right_icon), contentDescription = null, modifier = Modifier.size(9.dp, 24.dp))
        }
    }

    /**
     * Corners are rounded independently so stacked cards can share straight edges between them.
     */
    @Composable fun WallCardShell(topRounded: Boolean, bottomRounded: Boolean, content: @Composable () -> Unit) {
        val shape = RoundedCornerShape(
            topStart = if (topRounded) 12.dp else 0.dp,
            topEnd = if (topRounded) 12.dp else 0.dp,
            bottomEnd = if (bottomRounded) 12.dp else 0.dp,
            bottomStart = if (bottomRounded) 12.dp else 0.dp,
        )
        Column(Modifier.fillMaxWidth().clip(shape).background(attrColor(R.attr.theme_neutral_10_color))) {
            content()
        }
    }

    /**
     * When highlighted, the subject was prayed today and a filled action button replaces the
     * outlined Pray button.
     */
    @Composable fun WallPrayButton(tag: String, onClick: () -> Unit, highlighted: Boolean = false) {
        if (highlighted) {
            WallActionButton(Strings.labelPrayedToday, tag, onClick)
        } else {
            val shape = RoundedCornerShape(16.dp)
            Text(
                text = Strings.buttonTitlePray,
                modifier = Modifier
                    .clip(shape)
                    .border(1.dp, attrColor(R.attr.theme_neutral_07_color), shape)
                    .tag(tag)
                    .noRippleClickable(onClick)
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                color = attrColor(R.attr.theme_neutral_01_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
            )
        }
    }

    @Composable fun WallRow(item: PrayWallItem, index: Int) {
        val entity = item.entity
        // Keyed by subjectId so a row's open menu does not carry over to a different subject when
        // the list reorders.
        var menuOpen by remember(entity.subjectId) { mutableStateOf(false) }
        Column(modifier = Modifier.fillMaxWidth().tag(WallTags.row(index)).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) {
                    UserInfoView(
                        avatarUrl = entity.authorAvatarUrl,
                        name = if (entity.isMine) Strings.labelYou else entity.authorNickname,
                        time = entity.createTime,
                    )
                }
                Image(
                    attrPainter(R.attr.theme_ic_more),
                    contentDescription = null,
                    modifier = Modifier.tag(WallTags.more(index)).noRippleClickable { menuOpen = true }.padding(4.dp).size(24.dp),
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = entity.subjectText.ifEmpty { entity.subjectName },
                modifier = Modifier.fillMaxWidth().tag(WallTags.subject(index)).noRippleClickable {
                    // Own subjects open the editable view; others open the read-only detail.
                    if (entity.isMine) {
                        openMySubject(this@GroupPrayerWallActivity, viewModel.groupId, entity.subjectId)
                    } else {
                        openSubjectDetail(this@GroupPrayerWallActivity, viewModel.groupId, entity.subjectId)
                    }
                },
                color = attrColor(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                lineHeight = 26.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 5,
            )
            // The praying row is shown only to the author, with an empty avatar list.
            if (entity.isMine && entity.hasPraying) {
                Spacer(modifier = Modifier.height(12.dp))
                PrayingAvatarRow(emptyList(), Strings.labelSomeonePrayingWithYou)
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                if (entity.isMine) {
                    Box(Modifier.weight(1f)) {
                        WallActionButton(
                            Strings.buttonTitleEdit,
                            WallTags.editButton(index),
                            { viewModel.showUpdateDialog(entity.subjectId) },
                            Modifier.offset(x = (-sectionSpacing()).dp),
                        )
                    }
                    // Own subjects get a Pray button only once they are on the user's list, and it
                    // opens free prayer.
                    if (item.isOnMyList) WallPrayButton(WallTags.prayButton(index), { openFreePrayer(entity.subjectId) })
                } else {
                    Box(Modifier.weight(1f)) {
                        // Others' subjects show a badge once kept; otherwise a keep button,
                        // disabled during any submission to avoid double adds.
                        if (item.isOnMyList) {
                            KeptOnListBadge(Modifier.tag(WallTags.keptBadge(index)))
                        } else {
                            WallActionButton(
                                Strings.labelKeepOnMyList,
                                WallTags.keepButton(index),
                                { viewModel.keepOnMyList(entity.subjectId) },
                                Modifier.offset(x = (-sectionSpacing()).dp),
                                enabled = !viewModel.isSubmitting.value,
                            )
                        }
                    }
                    WallPrayButton(WallTags.prayButton(index), { openGroupPrayer(entity.subjectId) }, item.isPrayedToday)
                }
            }
        }
        if (menuOpen) {
            WallMenuSheet(
                entity,
                index,
                { menuOpen = false },
                { viewModel.showReplyDialog(entity.subjectId) },
                { viewModel.showAnsweredDialog(entity.subjectId) },
                { viewModel.showEditDialog(entity.subjectId) },
                {
                    // Deletion needs explicit confirmation; the view model is called only from
                    // onConfirm.
                    DialogHelper.showAlertDialog(
                        this@GroupPrayerWallActivity,
                        Strings.labelDeleteSubjectTitle,
                        Strings.labelDeleteSubjectMessage,
                        Strings.buttonTitleDelete,
                        Strings.buttonTitleCancel,
                        onEndButtonClick = { viewModel.deleteSubject(entity.subjectId) },
                    )
                },
                { copyToClipboard(entity.subjectText.ifEmpty { entity.subjectName }) },
            )
        }
    }

    @Composable fun LedgerSection(ledger: List<PrayWallSubjectEntity>) {
        Column(modifier = Modifier.fillMaxWidth().tag("groupPrayer.wallLedger")) {
            SectionTitle(Strings.labelGroupPrayerLedger)
            WallCardShell(true, true) {
                // An empty ledger shows a message and omits the link to the full grace ledger.
                if (ledger.isEmpty()) {
                    Text(
                        text = Strings.labelNoAnsweredPrayers,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
                        color = attrColor(R.attr.theme_neutral_04_color),
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                    )
                } else {
                    ledger.forEachIndexed { index, entity ->
                        if (index > 0) {
                            // Dividers go between entries only, never above the first.
                            ThemeDivider(modifier = Modifier.padding(start = 16.dp), colorAttr = R.attr.theme_neutral_07_color)
                        }
                        Column(Modifier.fillMaxWidth().padding(16.dp)) {
                            UserInfoView(
                                avatarUrl = entity.authorAvatarUrl,
                                name = entity.authorNickname,
                                time = if (entity.answeredTime > 0L) entity.answeredTime else entity.createTime,
                            )
                            val subjectText = entity.subjectText.ifEmpty { entity.subjectName }
                            // The subject line is omitted when both text and name are empty,
                            // keeping the spacing tight.
                            if (subjectText.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(8.dp))
                                Text(
                                    text = subjectText,
                                    color = attrColor(R.attr.theme_neutral_03_color),
                                    fontSize = 13.sp,
                                    lineHeight = 18.sp,
                                )
                            }
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = entity.answerText.ifEmpty { Strings.labelAnswerDefault },
                                color = attrColor(R.attr.theme_neutral_01_color),
                                fontSize = 16.sp,
                                lineHeight = 24.sp,
                            )
                        }
                    }
                    // This divider separates the last entry from the link row to the full ledger.
                    ThemeDivider(colorAttr = R.attr.theme_neutral_07_color)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .tag("groupPrayer.wallGrace")
                            .noRippleClickable { openGraceLedger(this@GroupPrayerWallActivity, viewModel.groupId) }
                            .padding(horizontal = 16.dp, vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = Strings.labelViewAllGrace,
                            modifier = Modifier.weight(1f),
                            color = attrColor(R.attr.theme_neutral_01_color),
                            fontSize = 16.sp,
                            lineHeight = 22.sp,
                        )
                        Image(attrPainter(R.attr.theme_arrow_right_icon), contentDescription = null, modifier = Modifier.size(9.dp, 24.dp))
                    }
                }
            }
        }
    }
}
