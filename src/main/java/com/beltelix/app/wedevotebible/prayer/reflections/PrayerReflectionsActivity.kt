/*
 * Shows the signed-in user's prayer reflections grouped by month, with chips to filter by prayer
 * way, a per-card menu to edit or delete, and an editor sheet. List data, filter, editor text and
 * saving state live in PrayerReflectionsViewModel, and the Compose Screen only reads them and
 * forwards user actions. The activity reloads the view model on every resume and whenever a
 * PrayChangedEvent arrives over EventBus, and resets it on a SessionChangedEvent. Two selections
 * are kept apart: a local one that opens the action menu, and the view model's selectedReflection,
 * which opens the editor once Edit is chosen.
 */
package com.beltelix.app.wedevotebible.prayer.reflections

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PrayReflectionEntity
import com.beltelix.app.wedevotebible.model.PrayWay
import java.time.LocalDate
import java.time.ZoneId
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.core.ActionMenuItem
import app.core.ActionMenuSheet
import app.core.EmptyStateView
import app.core.InputLimits
import app.core.LoadingOverlay
import app.core.PrayChangedEvent
import app.core.PrayerAccountPrompt
import app.core.PrayerCard
import app.core.PrayerDialogs
import app.core.PrayerFilterChip
import app.core.PrayerItemEditorSheet
import app.core.PrayerReflectionWayLine
import app.core.PrayerReflectionsTileIds
import app.core.PrayerReflectionsViewModel
import app.core.SessionChangedEvent
import app.core.Strings
import app.core.attrColor
import app.core.commonTitleBar
import app.core.formatShortDate
import app.core.formatYearMonth
import app.core.noRippleClickable
import app.core.openLogin
import app.core.openPrayerSubjectDetail
import app.core.openReflection
import app.core.setAppiumContent

class PrayerReflectionsActivity : RootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate returns before registering with EventBus or
        // setting any content, so onDestroy must not assume registration happened.
        if (launchLoading()) return
        // Registration comes before the content is set, so change events posted while the screen
        // is on display reach the two @Subscribe methods below.
        EventBus.getDefault().register(this)
        setAppiumContent {
            Screen()
        }
    }

    override fun onResume() {
        super.onResume()
        // force = true makes every return to this screen refetch, for example after opening a
        // reflection, a subject or the login flow. Event-driven reloads call reload() without the
        // flag.
        viewModel.reload(force = true)
    }

    override fun onDestroy() {
        // The isRegistered check covers the early return in onCreate, where register() was never
        // called.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread even if it was posted from a
     * background thread, so the view model is always called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayChanged(@Suppress("UNUSED_PARAMETER") event: PrayChangedEvent) {
        viewModel.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(@Suppress("UNUSED_PARAMETER") event: SessionChangedEvent) {
        // After a reset the LaunchedEffect in Screen sees the new login and month state and drops
        // any open action menu.
        viewModel.reset()
    }

    @Composable
    private fun Screen() {
        // Reading viewState through a delegate subscribes Screen to it, so each new state value
        // recomposes the whole screen.
        val state by viewModel.viewState
        // Local to this composition and used only for the action menu. Editing goes through
        // viewModel.selectedReflection instead.
        var selectedReflection by remember { mutableStateOf<PrayReflectionEntity?>(null) }
        // Drop the menu selection once the reflection is no longer listed.
        LaunchedEffect(state.months, state.isLogin) {
            // With nothing selected, selectedId is null and no reflectionId matches it, so the
            // effect only reassigns null.
            val selectedId = selectedReflection?.reflectionId
            val selectedStillExists = state.months.any { month ->
                month.reflections.any { it.reflectionId == selectedId }
            }
            if (!state.isLogin || !selectedStillExists) {
                selectedReflection = null
            }
        }

        Column(
            Modifier
                .fillMaxSize()
                .background(attrColor(R.attr.theme_root_view_bg_color))
                .testTag("prayerReflections.root"),
        ) {
            commonTitleBar(
                onBackClick = { finish() },
                title = Strings.reflectionsTitle(),
                titleFontWeight = FontWeight.Medium,
                backButtonTestTag = "prayerReflections.backButton",
            )
            // The filter chips are shown only to a signed-in user. Signed-out users see just the
            // account prompt below.
            if (state.isLogin) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(attrColor(R.attr.theme_neutral_10_color))
                        .testTag("prayerReflections.filterScroll")
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A null way stands for the All chip. A chip is highlighted when its way
                    // equals state.filter, so exactly one chip is selected when the filter is
                    // null, Guided or Free.
                    listOf(
                        Triple(null, Strings.filterAll(), "prayerReflections.filter.all"),
                        Triple(PrayWay.Guided, Strings.filterGuided(), "prayerReflections.filter.guided"),
                        Triple(PrayWay.Free, Strings.filterFree(), "prayerReflections.filter.free"),
                    ).forEach { (way, label, tag) ->
                        PrayerFilterChip(
                            label = label,
                            selected = way == state.filter,
                            testTag = tag,
                            onClick = { viewModel.setFilter(way) },
                        )
                    }
                }
            }
            // Branch order matters. The login prompt wins first. The loading text shows only while
            // no months are loaded, so a reload with data already present keeps the list on
            // screen. The empty message comes next, and the list is shown last.
            if (!state.isLogin) {
                PrayerAccountPrompt(
                    Strings.loginTitle(),
                    Strings.loginMessage(),
                    R.drawable.ic_practice_book_open,
                    R.attr.theme_orange_01_color,
                    R.attr.theme_orange_10_color,
                    "prayerReflections.loginButton",
                    Modifier.weight(1f).fillMaxWidth(),
                    true,
                ) { openLogin(this@PrayerReflectionsActivity) }
            } else if (state.loading && state.months.isEmpty()) {
                EmptyStateView(
                    modifier = Modifier.weight(1f),
                    text = Strings.loading(),
                )
            } else if (state.hasNoContent) {
                EmptyStateView(
                    modifier = Modifier.weight(1f),
                    text = Strings.emptyTitle(),
                    subText = Strings.emptyMessage(),
                )
            } else {
                // Month headers and cards are separate lazy items, so the keys of both share one
                // key space and must not collide.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .testTag("prayerReflections.scroll"),
                    contentPadding = PaddingValues(16.dp),
                ) {
                    // Card index runs across all months and feeds the per-card test tags.
                    var index = 0
                    for (month in state.months) {
                        // The header key is built from year and month, for example "2-3" shape for
                        // year 2 and month 3. Each month appears once in state.months, so header
                        // keys stay unique.
                        item(key = "${month.year}-${month.month}") {
                            Text(
                                formatMonth(month.year, month.month),
                                Modifier.padding(vertical = 12.dp),
                                color = attrColor(R.attr.theme_neutral_03_color),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = 16.8.sp,
                            )
                        }
                        for (reflection in month.reflections) {
                            // The item lambda runs later, during layout. Copying the running index
                            // into a val here fixes each card's number. Capturing the var directly
                            // would give every card the final count. For two months with 3 and 2
                            // reflections, the cards get indexes 0 to 4.
                            val cardIndex = index
                            item(key = reflection.reflectionId) {
                                ReflectionCard(
                                    reflection = reflection,
                                    index = cardIndex,
                                    onMore = { selectedReflection = reflection },
                                    onClick = {
                                        openReflection(
                                            this@PrayerReflectionsActivity,
                                            reflection.reflectionId,
                                        )
                                    },
                                )
                                // The spacer sits inside the same item as its card, so the gap
                                // scrolls, animates and disappears together with that card.
                                Spacer(Modifier.height(12.dp))
                            }
                            index++
                        }
                    }
                }
            }
        }

        // The menu sheet stays composed while selectedReflection is non-null. Dismissing it clears
        // the local selection.
        selectedReflection?.let { reflection ->
            ActionMenuSheet(
                items = listOf(
                    ActionMenuItem(
                        Strings.edit(),
                        "prayerReflections.menu.edit",
                    ) { editReflection(reflection) },
                    ActionMenuItem(
                        Strings.delete(),
                        "prayerReflections.menu.delete",
                        destructive = true,
                    ) { confirmDelete(reflection) },
                ),
                onDismiss = { selectedReflection = null },
                cancelTestTag = "prayerReflections.menu.cancel",
            )
        }

        // The editor is driven by the view model's selection, so it stays open across
        // recompositions. It closes only when the view model clears that selection, for example
        // through clearSelection on dismiss.
        if (viewModel.selectedReflection.value != null) {
            // The same limit goes to the sheet for input and to save(), so both the field and the
            // save path apply one maximum.
            val maxLength = InputLimits.reflectionMaxLength()
            PrayerItemEditorSheet(
                title = Strings.editReflectionTitle(),
                text = viewModel.reflectionText.value,
                placeholder = Strings.editorPlaceholder(),
                buttonText = Strings.save(),
                inputTag = "prayerReflections.editInput",
                saveTag = "prayerReflections.editSave",
                maxLength = maxLength,
                isReadOnly = viewModel.saving.value,
                onTextChange = { viewModel.reflectionText.value = it },
                onSave = { viewModel.save(maxLength) },
                onDismiss = viewModel::clearSelection,
            )
        }
        // The overlay follows the same saving flag, which blocks the screen for the whole save.
        LoadingOverlay(viewModel.saving.value)
    }

    /**
     * The card is a Box with the content column underneath and a 44dp more button pinned to its
     * top-end corner. The index only builds the test tags for the card, its subject link and its
     * more button.
     */
    @Composable
    fun ReflectionCard(
        reflection: PrayReflectionEntity,
        index: Int,
        onMore: () -> Unit,
        onClick: () -> Unit,
    ) {
        // The header row is drawn only when fromReflection returns non-null. Its way and theme
        // parts are each skipped when empty.
        val header = PrayerReflectionWayLine.fromReflection(reflection, Strings.filterFree())
        // The badge pill is drawn only when sharedGroupLabel returns non-null.
        val badge = PrayerReflectionWayLine.sharedGroupLabel(reflection, Strings.defaultBadge())
        val metaColor = attrColor(R.attr.theme_neutral_03_color)
        PrayerCard {
            Box(Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag(PrayerReflectionsTileIds.itemKey(index))
                        .noRippleClickable(onClick)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    if (header != null) {
                        Row(
                            modifier = Modifier.padding(end = 32.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                formatShortDate(reflection.createTime),
                                color = metaColor,
                                fontSize = 13.sp,
                                lineHeight = 18.sp,
                                maxLines = 1,
                            )
                            if (header.way.isNotEmpty()) {
                                Text(
                                    header.way,
                                    color = attrColor(R.attr.theme_neutral_02_color),
                                    fontSize = 13.sp,
                                    lineHeight = 18.sp,
                                    maxLines = 1,
                                )
                            }
                            // The middle-dot separator is drawn only together with a non-empty
                            // theme, so it never dangles after the way.
                            if (header.theme.isNotEmpty()) {
                                Text(
                                    "\u00b7",
                                    color = metaColor,
                                    fontSize = 13.sp,
                                    lineHeight = 18.sp,
                                )
                                Text(
                                    header.theme,
                                    Modifier.weight(1f, fill = false),
                                    color = metaColor,
                                    fontSize = 13.sp,
                                    lineHeight = 18.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }
                        }
                    }
                    Text(
                        reflection.reflectionText,
                        if (header == null) Modifier.padding(end = 32.dp) else Modifier,
                        color = attrColor(R.attr.theme_neutral_01_color),
                        fontSize = 16.sp,
                        lineHeight = 25.6.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 5,
                    )
                    // The subject link appears only for reflections tied to a subject. An empty
                    // broughtText falls back to the default label before it is put into the format
                    // string.
                    if (reflection.subjectId.isNotEmpty()) {
                        Text(
                            Strings.broughtByFormat().format(
                                reflection.broughtText.ifEmpty { Strings.broughtByFallback() },
                            ),
                            Modifier
                                .testTag(PrayerReflectionsTileIds.itemSubjectKey(index))
                                .noRippleClickable { openSubject(reflection) }
                                .padding(vertical = 12.dp),
                            color = attrColor(R.attr.theme_wd_main_red_color),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 20.sp,
                        )
                    }
                    if (badge != null) {
                        Text(
                            badge,
                            Modifier
                                .padding(top = 4.dp)
                                .widthIn(max = 160.dp)
                                .height(20.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(attrColor(R.attr.theme_neutral_08_color))
                                .padding(horizontal = 8.dp),
                            color = attrColor(R.attr.theme_neutral_02_color),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 20.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
                // The 44dp box gives the 25x24dp icon a larger tap area. Its click sets the local
                // menu selection through onMore.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 4.dp, end = 4.dp)
                        .size(44.dp)
                        .testTag(PrayerReflectionsTileIds.itemMoreKey(index))
                        .noRippleClickable(onMore),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painterResource(R.drawable.ic_more),
                        Strings.more(),
                        Modifier.size(25.dp, 24.dp),
                        tint = metaColor,
                    )
                }
            }
        }
    }

    /**
     * Turns a year and month into epoch millis at local midnight on the first day of that month in
     * the device's time zone, which is the form formatYearMonth takes. For month 3 of year Y that
     * is local midnight on the first of March in Y. LocalDate.of throws if month is outside 1..12.
     */
    private fun formatMonth(year: Int, month: Int): String =
        formatYearMonth(
            LocalDate.of(year, month, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
        )

    private fun openSubject(reflection: PrayReflectionEntity) {
        openPrayerSubjectDetail(
            this,
            reflection.subjectId,
        )
    }

    private fun editReflection(reflection: PrayReflectionEntity) {
        // Selecting in the view model opens the editor sheet in Screen, because that sheet is
        // gated on viewModel.selectedReflection.
        viewModel.selectReflection(reflection)
    }

    private fun confirmDelete(reflection: PrayReflectionEntity) {
        // Deletion happens only through onConfirm. Cancelling the dialog leaves the reflection and
        // the list as they are. The three tags are given in the order alert, cancel button,
        // confirm button.
        PrayerDialogs.confirm(
            context = this,
            message = Strings.deleteReflectionMessage(),
            confirmText = Strings.delete(),
            tags = listOf(
                "prayerReflections.deleteAlert",
                "prayerReflections.deleteAlert.cancel",
                "prayerReflections.deleteAlert.confirm",
            ),
            onConfirm = { viewModel.deleteReflection(reflection) },
        )
    }

    /**
     * viewModels() creates the view model lazily on first access and keeps it for the activity's
     * lifetime across configuration changes. onResume touches it even when onCreate returned
     * early.
     */
    val viewModel: PrayerReflectionsViewModel by viewModels()
}
