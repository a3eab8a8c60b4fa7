/*
 * Lets the user pick a frame from a list the view model loads, read that frame's intro, and start
 * it through a dialog that ends the activity with RESULT_OK. All screen state comes from
 * `PrayerStartViewModel.uiState`. A null `selectedFrame` shows the list, and a non-null one shows
 * the intro. Tapping a row calls `selectFrame`, and both back paths on the intro call
 * `cancelRefresh`. The group id travels in from `createIntent` as an intent extra and is handed
 * unchanged to `StartPrayerDialog`.
 */
package com.beltelix.app.wedevotebible.prayer.start

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.EmojiText
import app.core.LocalizedStrings
import app.core.PrayerCard
import app.core.PrayerFrameNames
import app.core.PrayerStartUiState
import app.core.PrayerStartViewModel
import app.core.StartPrayerDialog
import app.core.attrColor
import app.core.themePainter
import app.core.commonHorizontalDivider
import app.core.CommonLoadingSkeleton
import app.core.CommonRedButton
import app.core.ListLoadingView
import app.core.commonTitleBar
import app.core.noRippleClickable
import app.core.prayerFrameCover
import app.core.setAppiumContent
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.ui.home.practices.PracticesLoadError

class PrayerStartActivity : RootActivity() {
    /**
     * Read once, on first access. `orEmpty` turns a missing extra into "", so an omitted extra and
     * an empty one look the same here.
     */
    val groupId: String by lazy {
        intent.getStringExtra(EXTRA_GROUP_ID).orEmpty()
    }

    /**
     * `by viewModels()` keeps the same view model across configuration changes, so its state
     * outlives a rotation.
     */
    val viewModel: PrayerStartViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When `launchLoading()` returns true, `onCreate` stops here: it neither loads data nor
        // sets any content.
        if (launchLoading()) {
            return
        }
        // Runs on every `onCreate` that gets past the check above, including after recreation,
        // against the retained view model. The load starts before the first composition reads
        // `uiState`.
        viewModel.load()
        setAppiumContent {
            Screen()
        }
    }

    @Composable
    private fun Screen() {
        // Reading the `State` here recomposes `Screen` whenever the view model publishes a new
        // `PrayerStartUiState`.
        val uiState by viewModel.uiState
        // `rememberSaveable`, so an open dialog is shown again after recreation.
        var showStartDialog by rememberSaveable { mutableStateOf(false) }
        val selectedFrame = uiState.selectedFrame
        // Only intercepts back while a frame is selected; on the list, system back keeps its
        // default behaviour. This matches the intro title bar's back button, which also calls
        // `cancelRefresh`.
        BackHandler(enabled = selectedFrame != null) {
            viewModel.cancelRefresh()
        }
        if (selectedFrame == null) {
            FrameList(uiState = uiState)
        } else {
            // Keying on `frameId` throws away the intro's remembered state (expanded flag, scroll
            // position) whenever a different frame is selected.
            key(selectedFrame.frameId) {
                FrameIntro(
                    uiState = uiState,
                    frame = selectedFrame,
                    onStart = { showStartDialog = true },
                )
            }
            when {
                // The dialog is composed alongside the intro, not instead of it, so the intro
                // stays underneath.
                showStartDialog -> StartPrayerDialog(
                    frame = selectedFrame,
                    groupId = groupId,
                    activity = this,
                    onDismiss = { showStartDialog = false },
                    onStarted = {
                        setResult(RESULT_OK)
                        finish()
                    },
                )
            }
        }
    }

    @Composable
    fun FrameList(uiState: PrayerStartUiState) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(attrColor(R.attr.theme_root_view_bg_color))
                .testTag("prayerStart.root")
        ) {
            commonTitleBar(
                onBackClick = { finish() },
                title = LocalizedStrings.labelSpeedupServerAddTime(),
                titleFontWeight = FontWeight.SemiBold,
                titleSize = 24,
                backButtonTestTag = "prayerStart.backButton",
                showDivider = false,
            )
            // `PrayerStartListState.from` reduces the whole UI state to one of four list cases,
            // and each case below draws exactly one body.
            when (PrayerStartListState.from(uiState)) {
                PrayerStartListState.Loading -> CommonLoadingSkeleton(
                    modifier = Modifier
                        .padding(16.dp)
                        .testTag("prayerStart.loading")
                )

                // `weight(1f)` lets the error view take all height left under the title bar. Retry
                // simply runs the initial load again.
                PrayerStartListState.Failed -> PracticesLoadError(
                    onRetry = viewModel::load,
                    modifier = Modifier.weight(1f),
                    messageTestTag = "prayerStart.loadError",
                    retryTestTag = "prayerStart.retry",
                )

                // An empty card stands in when there are no frames to offer.
                PrayerStartListState.Unavailable -> PrayerCard(
                    modifier = Modifier
                        .padding(16.dp)
                        .testTag("prayerStart.empty")
                ) {}

                PrayerStartListState.Frames -> Column(
                    modifier = Modifier
                        .testTag("prayerStart.scroll")
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp)
                ) {
                    PrayerCard {
                        // A divider is drawn before every row except the first, so n frames get n
                        // - 1 dividers.
                        uiState.frames.forEachIndexed { index, frame ->
                            if (index > 0) {
                                // The 84dp start inset is the row's 16dp horizontal padding plus
                                // the 56dp cover plus the 12dp spacer (16 + 56 + 12 = 84). This
                                // lines each divider up with the row text rather than the cover.
                                commonHorizontalDivider(
                                    modifier = Modifier.padding(start = 84.dp),
                                    colorAttr = R.attr.theme_neutral_07_color,
                                )
                            }
                            FrameRow(
                                frame = frame,
                                testTag = PrayerFrameNames.frameName(index),
                                onClick = { viewModel.selectFrame(frame) }
                            )
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun FrameIntro(
        uiState: PrayerStartUiState,
        frame: PrayFrameEntity,
        onStart: () -> Unit,
    ) {
        // Keyed on the description text, so the expanded flag resets to false when the description
        // changes.
        var descriptionExpanded by remember(frame.frameDescription) { mutableStateOf(false) }
        // The intro state depends on the expanded flag as well as `uiState`, so tapping the
        // description can change which branch below is drawn.
        val introState = PrayerStartIntroState.from(
            uiState = uiState,
            descriptionExpanded = descriptionExpanded,
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(attrColor(R.attr.theme_root_view_bg_color))
                .testTag("prayerStart.intro.root")
        ) {
            commonTitleBar(
                onBackClick = {
                    viewModel.cancelRefresh()
                },
                backButtonTestTag = "prayerStart.intro.backButton",
            )
            // On failure the header stays visible above the error, and retry calls `refreshIntro`
            // rather than reloading the whole list.
            if (introState == PrayerStartIntroState.Failed) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(16.dp)
                ) {
                    FrameIntroHeader(frame = frame)
                    PracticesLoadError(
                        onRetry = viewModel::refreshIntro,
                        modifier = Modifier.weight(1f),
                        messageTestTag = "prayerStart.intro.loadError",
                        retryTestTag = "prayerStart.intro.retry",
                    )
                }
            } else {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .testTag("prayerStart.intro.scroll")
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp)
                ) {
                    FrameIntroHeader(frame = frame)
                    // In `None` only the header is shown, with no spacer or description area.
                    if (introState != PrayerStartIntroState.None) {
                        Spacer(modifier = Modifier.height(18.dp))
                        // The loading indicator is drawn over the (hidden) description card
                        Box {
                            // A blank description draws no card, so the loading view then has no
                            // card-sized area to sit over.
                            if (!frame.frameDescription.isBlank()) {
                                // Alpha 0 still lays out the card, so the `Box` keeps the
                                // description's size while loading. This stops the layout jumping
                                // when content arrives.
                                val alpha = if (introState == PrayerStartIntroState.Content) {
                                    1f
                                } else {
                                    0f
                                }
                                PrayerCard(
                                    modifier = Modifier
                                        .alpha(alpha)
                                        .testTag("prayerStart.intro.content")
                                ) {
                                    EmojiText(
                                        text = frame.frameDescription,
                                        activity = this@PrayerStartActivity,
                                        onClick = { descriptionExpanded = true },
                                    )
                                }
                            }
                            when (introState) {
                                PrayerStartIntroState.Loading -> ListLoadingView(
                                    modifier = Modifier.testTag("prayerStart.intro.loading")
                                )
                                else -> Unit
                            }
                        }
                    }
                }
            }
            when {
                // Placed after the weighted column, so when shown the start button stays pinned at
                // the bottom instead of scrolling with the content.
                introState.isActionVisible -> {
                    commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        CommonRedButton(
                            text = LocalizedStrings.labelStart(),
                            onClick = onStart,
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("prayerStart.intro.startButton"),
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun FrameIntroHeader(frame: PrayFrameEntity) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            prayerFrameCover(
                frame = frame,
                size = 64,
                cornerRadius = 14,
            )
            Spacer(modifier = Modifier.width(16.dp))
            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                Text(
                    text = frame.frameName,
                    modifier = Modifier.testTag("prayerStart.intro.name"),
                    color = attrColor(R.attr.theme_neutral_01_color),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 30.sp,
                )
                val subtitle = PrayerFrameNames.formatDays(frame)
                // An empty string from `formatDays` hides both the subtitle and its spacer, so the
                // name stays centred against the cover.
                if (subtitle.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = subtitle,
                        color = attrColor(R.attr.theme_neutral_02_color),
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                    )
                }
            }
        }
    }

    /**
     * One tappable list entry: a 56dp cover, the name with an optional day subtitle, and a
     * trailing arrow.
     */
    @Composable
    fun FrameRow(
        frame: PrayFrameEntity,
        testTag: String,
        onClick: () -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .testTag(testTag)
                .noRippleClickable(onClick)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            prayerFrameCover(
                frame = frame,
                size = 56,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = frame.frameName,
                    color = attrColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp,
                )
                val subtitle = PrayerFrameNames.formatDays(frame)
                if (subtitle.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(3.dp))
                    Text(
                        text = subtitle,
                        color = attrColor(R.attr.theme_neutral_02_color),
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                    )
                }
            }
            Spacer(modifier = Modifier.width(12.dp))
            Image(
                painter = themePainter(R.attr.theme_arrow_right_icon),
                contentDescription = null,
                modifier = Modifier.size(9.dp, 24.dp),
            )
        }
    }

    /**
     * Use `createIntent` to launch this activity so the extra is set under the key that `groupId`
     * reads.
     */
    companion object IntentFactory {
        const val EXTRA_GROUP_ID: String = "extra_group_id"

        /**
         * The default "" gives the same result as the missing-extra fallback in `groupId`.
         */
        fun createIntent(context: Context, groupId: String = ""): Intent {
            return Intent(
                context,
                PrayerStartActivity::class.java,
            ).putExtra(EXTRA_GROUP_ID, groupId)
        }
    }
}
