/*
 * Shows one group's prayer wall as a Compose screen driven by GroupPrayerWallViewModel. The
 * activity reads the group id from its intent, hands it to the view model, subscribes to EventBus
 * for data and session changes, and renders GroupPrayerWallScreen from the collected uiState. That
 * screen stacks an optional for-me band, a loading or empty card, the merged wall rows newest
 * first, and the answered-prayer ledger. Each editing sheet appears only while its target subject
 * id in the state is set, and closes when a null is passed back. Row actions either set those
 * targets through the view model or open other screens via ActivityUtils.
 */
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
import app.core.ActivityUtils
import app.core.LocalizedStrings
import app.core.PrayerTextLimits
import app.core.ToastUtils
import app.core.commonTitleBar
import app.core.isGroupEnabled
import app.core.DialogHelper
import app.core.renderEditSubjectSheet
import app.core.GroupPrayerWallViewModel
import app.core.KeptOnMyListStatus
import app.core.LoadingOverlay
import app.core.PrayChangedEvent
import app.core.PrayWallItem
import app.core.PrayerRoomLaunch
import app.core.renderPresenceRow
import app.core.ReplySheet
import app.core.SectionTitle
import app.core.SessionChangedEvent
import app.core.renderShareSheet
import app.core.Strings
import app.core.renderComposeSheet
import app.core.commonHorizontalDivider
import app.core.renderAuthorRow
import app.core.renderActionText
import app.core.renderWallMenuSheet
import app.core.WallTags
import app.core.attrColor
import app.core.themePainter
import app.core.noRippleClickable
import app.core.sectionSpacing
import app.core.setAppiumContent
import app.core.tag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Owns the group wall screen and routes its navigation; the Compose functions below read viewModel
 * directly rather than taking it as a parameter.
 */
class GroupPrayerWallActivity : RootActivity() {
    /**
     * Scoped to the activity through viewModels(), so the same instance and its state survive
     * configuration changes while the activity is recreated.
     */
    val viewModel: GroupPrayerWallViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops here, before any extra is read or the
        // EventBus registration happens.
        if (launchLoading()) return
        val groupId = intent.getStringExtra("groupId")
        // A missing or empty groupId closes the screen at once, since every view model call and
        // navigation below depends on viewModel.group.
        if (groupId.isNullOrEmpty()) { finish(); return }
        if (!isGroupEnabled(groupId)) {
            finish(); return
        }
        // The share sheet is auto-opened only on a fresh start: savedInstanceState is non-null on
        // recreation, so a rotation does not pop the sheet up a second time.
        viewModel.openGroup(groupId, savedInstanceState == null && intent.getBooleanExtra("openShareSheet", false))
        // Registration happens only after every early-return check has passed, which is why
        // onDestroy first asks isRegistered before unregistering.
        EventBus.getDefault().register(this)
        setAppiumContent { GroupPrayerWallScreen() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because the early finish() paths in onCreate never register this activity, and
        // unregistering an object that was never registered is not allowed.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayDataChanged(event: PrayChangedEvent) {
        // Only wall and subject data changes trigger a reload; PrayChangedEvent values carrying
        // any other DataType are ignored by this screen.
        if (event.dataType == DataType.PrayWall || event.dataType == DataType.PraySubject) {
            viewModel.reload()
        }
    }

    override fun onResume() {
        super.onResume()
        // The enabled check runs again on every resume, so a group that became disabled while
        // another screen was on top resets the view model and closes this one before any reload.
        if (!isGroupEnabled(viewModel.group)) {
            viewModel.reset()
            finish()
            return
        }
        // Reloads on each resume so that changes made in detail, prayer room or for-me screens
        // show up when the user returns.
        viewModel.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(@Suppress("UNUSED_PARAMETER") event: SessionChangedEvent) {
        viewModel.reset()
        finish()
    }

    /**
     * Used for the user's own requests: it opens the prayer room in PrayWay.Free with only the
     * subject id and no group context.
     */
    fun openFreePrayer(subjectId: String) {
        ActivityUtils.openPrayerRoom(this, PrayerRoomLaunch(PrayWay.Free.value, subjectId = subjectId))
    }

    /**
     * Used for other members' requests: same PrayWay.Free room, but it also passes the current
     * group id and the current shareLinkState value as groupName.
     */
    fun openGroupPrayer(subjectId: String) {
        ActivityUtils.openPrayerRoom(
            this,
            PrayerRoomLaunch(
                PrayWay.Free.value,
                subjectId = subjectId,
                groupId = viewModel.group,
                groupName = viewModel.shareLinkState.value,
            ),
        )
    }

    @Composable
    fun GroupPrayerWallScreen() {
        // Every read of state below recomposes when uiState emits; sheet text fields are read from
        // separate view model state values instead.
        val state by viewModel.uiState.collectAsState()
        Box(Modifier.fillMaxSize().background(attrColor(R.attr.theme_root_view_bg_color)).tag("groupPrayer.wallRoot")) {
            Column(Modifier.fillMaxSize()) {
                commonTitleBar(
                    onBackClick = { finish() },
                    title = LocalizedStrings.labelPrayerWall,
                    titleFontWeight = FontWeight.Bold,
                    titleSize = 24,
                    backButtonTestTag = "groupPrayer.wallBack",
                    showDivider = false,
                ) {
                    // The 44dp box gives a larger tap target around the 32dp circular icon;
                    // tapping it only flips the share-sheet flag in the view model.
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
                    // While loading, an empty item with no key is added at the top of the list.
                    if (state.isLoading) item {}
                    // The for-me band appears only when the user has at least one request (myCount
                    // > 0); hasNewWordsForMe switches its second line to the highlighted text.
                    if (state.myCount > 0) item(key = "forMe") { ForMeBand(state.hasNewWordsForMe); Spacer(modifier = Modifier.height(16.dp)) }
                    // A single fully rounded card; it shows the loading label while isLoading is
                    // still true and the empty-wall label otherwise.
                    if (state.isEmpty) item(key = "empty") {
                        WallCardShell(true, true) {
                            Text(
                                text = if (state.isLoading) Strings.labelLoginProgress else LocalizedStrings.labelLedgerEmpty(),
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 24.dp),
                                color = attrColor(R.attr.theme_neutral_04_color),
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp,
                            )
                        }
                    }
                    // Recent and earlier rows are merged into one list, newest createTime first.
                    // Because subjectId is the LazyColumn key, a subject must appear in only one
                    // of the two lists, since duplicate keys make the list throw.
                    val wallItems = (state.recent + state.earlier).sortedByDescending { it.entity.createTime }
                    itemsIndexed(
                        wallItems,
                        key = { _, item -> item.entity.subjectId },
                    ) { index, item ->
                        WallCardShell(index == 0, index == wallItems.lastIndex) {
                            WallRow(item, index)
                        }
                    }
                    // The ledger is appended after the wall rows with a 24dp gap, and only when it
                    // has entries.
                    if (state.ledger.isNotEmpty()) {
                        item(key = "ledger") {
                            Spacer(modifier = Modifier.height(24.dp))
                            LedgerSection(state.ledger)
                        }
                    }
                }
            }
        }
        // Sheets and dialogs are drawn above the wall.
        if (state.isShareSheetVisible) {
            // Arguments are the share link, the editable text, its setter, a close callback, and
            // the share action, which receives this activity; writing.value shows the submit in
            // progress.
            renderShareSheet(
                viewModel.shareLinkState.value,
                viewModel.shareText.value,
                { viewModel.shareText.value = it },
                { viewModel.setShareSheetVisible(false) },
                { viewModel.shareRequest(this@GroupPrayerWallActivity, it) },
                viewModel.writing.value,
            )
        }
        // The update sheet exists only while progressTargetSubjectId is non-null; dismissing
        // passes null back, which removes it on the next recomposition.
        state.progressTargetSubjectId?.let { subjectId ->
            val dayOffset = PrayerTextLimits.maxLength()
            // PrayerTextLimits.maxLength() is passed both to the sheet and to addProgress, so the
            // input limit and the submitted limit stay equal.
            renderComposeSheet(
                Strings.labelUpdateTitle,
                Strings.labelUpdateHint,
                Strings.buttonTitleUpdate,
                viewModel.progressText.value,
                { viewModel.progressText.value = it },
                { viewModel.selectProgressSubject(null) },
                { viewModel.addProgress(subjectId, it, dayOffset) },
                dayOffset,
                isSubmitting = viewModel.writing.value,
            )
        }
        // The answered target is looked up in the merged wall list, so if a reload drops that
        // subject the sheet vanishes even though the target id is still set.
        val answeredEntity = (state.recent + state.earlier)
            .firstOrNull { it.entity.subjectId == state.answeredTargetSubjectId }?.entity
        if (answeredEntity != null) {
            val dayOffset = PrayerTextLimits.maxLength()
            // The subtitle joins the subject's title line, from PraySubjectText.linesOf with
            // ownership and author nickname, with the answered suffix through
            // Strings.formatAnsweredSubtitle.
            val subtitle = String.format(
                Strings.formatAnsweredSubtitle,
                PraySubjectText.linesOf(answeredEntity.subjectText, answeredEntity.isMine, answeredEntity.authorNickname).title,
                Strings.labelAnsweredSuffix,
            )
            renderComposeSheet(
                Strings.labelAnsweredTitle,
                Strings.labelAnsweredHint,
                Strings.buttonTitleAnswered,
                viewModel.answerText.value,
                { viewModel.answerText.value = it },
                { viewModel.selectSubject(null) },
                { viewModel.markAnswered(answeredEntity.subjectId, it) },
                dayOffset,
                subjectName = subtitle,
                isSubmitting = viewModel.writing.value,
            )
        }
        // Same lookup pattern as the answered sheet: a target id that matches no current row shows
        // nothing.
        val editEntity = (state.recent + state.earlier)
            .firstOrNull { it.entity.subjectId == state.editTargetSubjectId }?.entity
        if (editEntity != null) {
            // Dismiss sends null to editSubject, and the submit passes the current max length
            // along to updateSubject.
            renderEditSubjectSheet(
                viewModel.subjectText.value,
                { viewModel.subjectText.value = it },
                { viewModel.editSubject(null) },
                { viewModel.updateSubject(editEntity.subjectId, it, PrayerTextLimits.maxLength()) },
                viewModel.writing.value,
            )
        }
        // The grace sheet is keyed only by the id in state, not by a row lookup, so it stays open
        // even when the subject is not in the current lists.
        state.graceTargetSubjectId?.let { subjectId ->
            ReplySheet(
                viewModel.notesText.value,
                { viewModel.notesText.value = it },
                { viewModel.selectGraceSubject(null) },
                { viewModel.markAsGrace(subjectId, it, PrayerTextLimits.maxLength()) },
                viewModel.writing.value,
            )
        }
        // Drawn last, so the overlay sits above all sheets while any write is in progress.
        LoadingOverlay(viewModel.writing.value)
    }

    /**
     * A tappable band that opens the group's for-me screen for viewModel.group; forMeVisible bolds
     * the second line and switches its color and text.
     */
    @Composable fun ForMeBand(forMeVisible: Boolean) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(attrColor(R.attr.theme_neutral_10_color))
                .tag("groupPrayer.wallForMe")
                .noRippleClickable { ActivityUtils.openGroupPrayerForMe(this@GroupPrayerWallActivity, viewModel.group) }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = LocalizedStrings.labelYourRequests(),
                    color = attrColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp,
                )
                // When forMeVisible is false it shows the on-wall label in the dimmer neutral_03
                // color with normal weight.
                Text(
                    text = if (forMeVisible) LocalizedStrings.labelNewWordsForYou else LocalizedStrings.labelOnWall(),
                    modifier = Modifier.tag("groupPrayer.wallForMeLine"),
                    color = attrColor(if (forMeVisible) R.attr.theme_neutral_01_color else R.attr.theme_neutral_03_color),
                    fontSize = 14.sp,
                    fontWeight = if (forMeVisible) FontWeight.Bold else FontWeight.Normal,
                    lineHeight = 20.sp,
                )
            }
            Image(themePainter(R.attr.theme_arrow_right_icon), contentDescription = null, modifier = Modifier.size(9.dp, 24.dp))
        }
    }

    /**
     * Clips its content to a 12dp radius only on the sides that are requested, letting adjacent
     * shells join into one visual card.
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
     * When highlighted, it draws the prayed-today action text with the same tag and click handler;
     * otherwise it draws an outlined 16dp pill labelled Pray.
     */
    @Composable fun WallPrayButton(tag: String, onClick: () -> Unit, highlighted: Boolean = false) {
        if (highlighted) {
            renderActionText(Strings.labelPrayedToday, tag, onClick)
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

    /**
     * Renders one wall entry. Its tags come from WallTags using the list index, so they follow the
     * row's position rather than its subject.
     */
    @Composable fun WallRow(item: PrayWallItem, index: Int) {
        val entity = item.entity
        // Keyed on subjectId, so the menu flag resets when this slot is reused for a different
        // subject.
        var menuOpen by remember(entity.subjectId) { mutableStateOf(false) }
        Column(modifier = Modifier.fillMaxWidth().tag(WallTags.row(index)).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) {
                    renderAuthorRow(
                        avatarUrl = entity.authorAvatarUrl,
                        nickname = if (entity.isMine) LocalizedStrings.labelYou else entity.authorNickname,
                        createTime = entity.createTime,
                    )
                }
                Image(
                    themePainter(R.attr.theme_ic_more),
                    contentDescription = null,
                    modifier = Modifier.tag(WallTags.more(index)).noRippleClickable { menuOpen = true }.padding(4.dp).size(24.dp),
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // An empty subjectText falls back to subjectName; the same fallback is used for
            // copying and in the ledger.
            Text(
                text = entity.subjectText.ifEmpty { entity.subjectName },
                modifier = Modifier.fillMaxWidth().tag(WallTags.subject(index)).noRippleClickable {
                    // Tapping the text opens the my-request screen for the user's own subject and
                    // the request-detail screen for anyone else's, both scoped to viewModel.group.
                    if (entity.isMine) {
                        ActivityUtils.openGroupPrayerMyRequest(this@GroupPrayerWallActivity, viewModel.group, entity.subjectId)
                    } else {
                        ActivityUtils.openGroupPrayerRequestDetail(this@GroupPrayerWallActivity, viewModel.group, entity.subjectId)
                    }
                },
                color = attrColor(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                lineHeight = 26.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 5,
            )
            // Shown only on the user's own subjects that have hasPraying set; it passes an empty
            // avatar list with the label.
            if (entity.isMine && entity.hasPraying) {
                Spacer(modifier = Modifier.height(12.dp))
                renderPresenceRow(emptyList(), LocalizedStrings.labelSomeonePrayingWithYou)
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The user's own rows offer an edit-labelled action, which selects the subject for
                // the progress sheet, and a non-highlighted pray button shown only when the item
                // is on their list.
                if (entity.isMine) {
                    Box(Modifier.weight(1f)) {
                        renderActionText(
                            LocalizedStrings.buttonTitleEdit,
                            WallTags.editButton(index),
                            { viewModel.selectProgressSubject(entity.subjectId) },
                            Modifier.offset(x = -sectionSpacing),
                        )
                    }
                    if (item.isOnMyList) WallPrayButton(WallTags.prayButton(index), { openFreePrayer(entity.subjectId) })
                } else {
                    // For other members' rows, the left slot shows the kept badge once the item is
                    // on the user's list; otherwise it shows the keep action, disabled while a
                    // write is running so a second keep request is not sent.
                    Box(Modifier.weight(1f)) {
                        if (item.isOnMyList) {
                            KeptOnMyListStatus(Modifier.tag(WallTags.keptBadge(index)))
                        } else {
                            renderActionText(
                                Strings.labelKeepOnMyList,
                                WallTags.keepButton(index),
                                { viewModel.requestKeep(entity.subjectId) },
                                Modifier.offset(x = -sectionSpacing),
                                enabled = !viewModel.writing.value,
                            )
                        }
                    }
                    // Always shown for other members' rows and highlighted once isPrayedToday is
                    // true; it opens the prayer room with group context.
                    WallPrayButton(WallTags.prayButton(index), { openGroupPrayer(entity.subjectId) }, item.isPrayedToday)
                }
            }
        }
        // Each menu action only sets a target id for the matching sheet in GroupPrayerWallScreen.
        // Take-down first asks for confirmation in an alert dialog and calls takeDown only from
        // its end button, while copy uses the same text fallback as the row.
        if (menuOpen) {
            renderWallMenuSheet(
                entity,
                index,
                onDismiss = { menuOpen = false },
                onMarkAsGrace = { viewModel.selectGraceSubject(entity.subjectId) },
                onMarkAnswered = { viewModel.selectSubject(entity.subjectId) },
                onEdit = { viewModel.editSubject(entity.subjectId) },
                onTakeDown = {
                    DialogHelper.showAlertDialog(
                        this@GroupPrayerWallActivity,
                        Strings.labelDeleteSubjectTitle,
                        Strings.labelDeleteSubjectMessage,
                        Strings.buttonTitleDelete,
                        Strings.buttonTitleCancel,
                        onEndButtonClick = { viewModel.takeDown(entity.subjectId) },
                    )
                },
                onCopy = { ToastUtils.copyToClipboard(entity.subjectText.ifEmpty { entity.subjectName }) },
            )
        }
    }

    /**
     * Lists answered subjects in one rounded card and ends with a row that opens the full grace
     * screen for the group.
     */
    @Composable fun LedgerSection(ledger: List<PrayWallSubjectEntity>) {
        Column(modifier = Modifier.fillMaxWidth().tag("groupPrayer.wallLedger")) {
            SectionTitle(Strings.labelGroupPrayerLedger)
            WallCardShell(true, true) {
                // With an empty list it shows only the no-answered label, and the view-all row is
                // not drawn.
                if (ledger.isEmpty()) {
                    Text(
                        text = Strings.labelNoAnsweredPrayers,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
                        color = attrColor(R.attr.theme_neutral_04_color),
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                    )
                } else {
                    // Dividers go only before entries after the first, so n entries get n-1
                    // dividers between them.
                    ledger.forEachIndexed { index, entity ->
                        if (index > 0) {
                            commonHorizontalDivider(modifier = Modifier.padding(start = 16.dp), colorAttr = R.attr.theme_neutral_07_color)
                        }
                        Column(Modifier.fillMaxWidth().padding(16.dp)) {
                            renderAuthorRow(
                                avatarUrl = entity.authorAvatarUrl,
                                nickname = entity.authorNickname,
                                createTime = if (entity.answeredTime > 0L) entity.answeredTime else entity.createTime,
                            )
                            val subjectText = entity.subjectText.ifEmpty { entity.subjectName }
                            // The subject line, with its 8dp spacer, is skipped when both
                            // subjectText and subjectName are empty.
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
                            // An empty answerText falls back to the default answer label, so every
                            // entry shows an answer line.
                            Text(
                                text = entity.answerText.ifEmpty { Strings.labelAnswerDefault },
                                color = attrColor(R.attr.theme_neutral_01_color),
                                fontSize = 16.sp,
                                lineHeight = 24.sp,
                            )
                        }
                    }
                    // A full-width divider separates the last entry from the view-all row.
                    commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .tag("groupPrayer.wallGrace")
                            .noRippleClickable { ActivityUtils.openGroupPrayerGrace(this@GroupPrayerWallActivity, viewModel.group) }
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
                        Image(themePainter(R.attr.theme_arrow_right_icon), contentDescription = null, modifier = Modifier.size(9.dp, 24.dp))
                    }
                }
            }
        }
    }
}
