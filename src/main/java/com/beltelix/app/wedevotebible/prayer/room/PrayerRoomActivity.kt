/*
 * Hosts the prayer room. onCreate reads a PrayerRoomLaunch from the intent, or finishes if it is
 * missing. It then sets up a full-screen window that keeps the screen on, gives the view model the
 * launch and a draft-backed Reflection, and sets the Compose content. PrayerRoomScreen watches the
 * view model's ui state, toast, finish event and group options, and picks what to draw: loading or
 * error, intro, slide steps, the reflection step, and a group picker sheet. Step changes go
 * through a local page helper that fades the body out, calls the view model and fades it back in.
 * confirmExit is shared by the back handler, the top bar close button and the reflection step, so
 * a reflection draft that has text is never dropped without a dialog.
 */
package com.beltelix.app.wedevotebible.prayer.room

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.core.content.ContextCompat
import app.core.ServiceLocator
import app.core.featureGate
import app.core.DialogHelper
import app.core.GroupHeader
import app.core.GroupPickerSheetContent
import app.core.IdGenerator
import app.core.IntroContent
import app.core.IntroFadeEasing
import app.core.LoadingOrError
import app.core.LoginNavigator
import app.core.PageEasing
import app.core.PrayerRoomLaunch
import app.core.PrayerRoomStep
import app.core.PrayerRoomUiState
import app.core.PrayerRoomViewModel
import app.core.Reflection
import app.core.ReflectionFooter
import app.core.ReflectionStep
import app.core.RoomSheet
import app.core.SlideBody
import app.core.SlideContent
import app.core.SlideNavigation
import app.core.SlideTabs
import app.core.StatusBarUtil
import app.core.StepRules
import app.core.Strings
import app.core.SubmittingOverlay
import app.core.SwipeDirection
import app.core.TabsHeight
import app.core.TabsTopSpacing
import app.core.ToastUtils
import app.core.TopBar
import app.core.dimmedUnderSheet
import app.core.rememberBottomInset
import app.core.rememberRoomInsets
import app.core.setAppiumContent
import app.core.slideSwipe
import app.core.windowPadding
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PraySectionType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 祷告室入口页。
 *
 * `PrayerRoomActivity` 从 Intent 读取祷告室启动参数并承载 Compose 页面，状态由祷告室 ViewModel 提供。
 */
class PrayerRoomActivity : RootActivity() {

    /** 祷告室专用 ViewModel，生命周期跟随当前 Activity。 */
    val vm: PrayerRoomViewModel by viewModels()

    /**
     * Left empty because the screen draws its own TopBar in Compose.
     */
    override fun setupToolbar() {}

    override fun pageBackgroundColor(): Int = ContextCompat.getColor(this, R.color.prayer_room_bg)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops here, before any arguments are read or
        // content is set.
        if (launchLoading()) return

        // The `as?` cast turns a missing extra, or one of the wrong type, into null, and the page
        // then closes at once.
        val args = intent.getSerializableExtra("prayerRoomLaunch") as? PrayerRoomLaunch ?: run {
            finish()
            return
        }
        // Turned on up front. Once the content runs, the step effect in PrayerRoomScreen adds or
        // clears this flag according to StepRules.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setFitsSystemWindows(false)
        setShowTitleBar(false)
        setFullScreenLayout(true)
        setTransparentStatusBar(true)
        setTransparentNavigationBar(true)
        setSwipeBackEnabled(false)

        // The view model gets the launch arguments and a Reflection over a private preferences
        // file, and this happens before any content is composed.
        vm.load(args, Reflection(getSharedPreferences("prayer_reflection_draft", MODE_PRIVATE)))

        setAppiumContent {
            PrayerRoomScreen()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after the first onCreate, so refresh follows load on every
        // start, not only on returns to the page.
        vm.refresh()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so that this exit animation replaces the default one.
        overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
    }

    override fun setupStatusBar() {
        super.setupStatusBar()
        StatusBarUtil.setup(this)
    }

    /** 处理返回按钮：提交中不处理；无草稿时直接退出，有草稿时弹确认。 */
    fun confirmExit() {
        // With no ui state yet, or while a submission is in progress, the request is ignored. Text
        // made only of whitespace counts as no draft, so the page exits with no dialog.
        val state = vm.uiState.value ?: return
        if (state.isSubmitting) return
        if (state.reflectionText.isBlank()) {
            vm.discardAndExit()
        } else {
            // Only the end button discards. Cancel closes the dialog and leaves the page and its
            // draft as they are.
            DialogHelper.showAlertDialog(
                context = this,
                title = Strings.discardDraftTitle(),
                message = Strings.discardDraftMessage(),
                startButtonText = Strings.cancel(),
                endButtonText = Strings.discardDraft(),
                testTags = DialogHelper.NormalDialogTestTags(
                    root = "prayerRoom.discardAlert",
                    start = "prayerRoom.discardAlert.cancel",
                    end = "prayerRoom.discardAlert.confirm",
                ),
                onEndButtonClick = { vm.discardAndExit() },
            )
        }
    }

    @Composable
    fun PrayerRoomScreen() {
        val uiState by vm.uiState
        val toastMessage by vm.toastMessage
        val finishEvent by vm.finishEvent
        val groupOptions by vm.groupOptions
        // Index of the expanded item in the slide body, or null for none. It is reset on every
        // page turn and every step change.
        var expandedIndex by remember { mutableStateOf<Int?>(null) }
        // Saveable, so it survives activity recreation. The first value comes only from the ui
        // state at first composition: the sheet opens for a group room whose launch sets
        // showPrayerList. If the state is still null then, it starts closed.
        var groupSheetVisible by rememberSaveable {
            val initial = uiState
            mutableStateOf(initial != null && initial.isGroupRoom && initial.launch.showPrayerList)
        }
        // isPaging blocks new page turns until the fade-out and fade-in have both finished.
        var isPaging by remember { mutableStateOf(false) }
        val pageAlpha = remember { Animatable(1f) }
        var toolsVisible by remember { mutableStateOf(true) }
        // Raised on every pointer event. It is a key of the toolbar timer effect, so each touch
        // restarts that timer.
        var interactionTick by remember { mutableIntStateOf(0) }
        val scope = rememberCoroutineScope()

        // 翻页：先淡出正文，切换步骤后再淡入；动画进行中忽略新的翻页请求。
        fun page(action: () -> Unit) {
            // A second request during the 840 ms fade sequence returns here. For example, tapping
            // Next twice within 420 ms moves the step forward only once. expandedIndex is cleared
            // while the body is invisible, so the new page never shows an old expansion.
            if (isPaging) return
            isPaging = true
            scope.launch {
                pageAlpha.animateTo(0f, tween(420, easing = PageEasing))
                expandedIndex = null
                action()
                pageAlpha.animateTo(1f, tween(420, easing = PageEasing))
                isPaging = false
            }
        }

        // clearToast sets the message back, so the same text can trigger this effect again later.
        LaunchedEffect(toastMessage) {
            toastMessage?.let {
                ToastUtils.show(it, false)
                vm.clearToast()
            }
        }

        LaunchedEffect(finishEvent) {
            if (finishEvent) finish()
        }

        // The effects above stay registered even while the state is null. Everything below needs a
        // loaded state.
        val state = uiState ?: return

        // Preparation counts as a slide step for navigation, the toolbar timer and the sheet
        // rules. RoomBodyStage draws nothing for it, because it is not a Slide.
        val isSlideStep = state.step is PrayerRoomStep.Slide || state.step == PrayerRoomStep.Preparation
        val isReflection = state.step == PrayerRoomStep.Reflection
        val isReady = !state.isLoading && !state.hasError

        LaunchedEffect(state.step) {
            if (StepRules.keepsScreenOn(state.step)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            // Moving to any step other than a slide step or Intro closes the group sheet.
            if (!isSlideStep && state.step != PrayerRoomStep.Intro) {
                groupSheetVisible = false
            }
            expandedIndex = null
        }

        // The sheet is drawn only when it is both requested and allowed, so group options that
        // turn empty hide it without resetting the request.
        val sheetAllowed = state.canShowGroupPicker(groupOptions.isNotEmpty())
        val sheetShown = groupSheetVisible && sheetAllowed
        // These two handlers never both run: back closes the sheet first, and on the reflection
        // step it asks to confirm the exit only when no sheet is shown. On other steps with no
        // sheet, neither handler is enabled.
        BackHandler(sheetShown) { groupSheetVisible = false }
        BackHandler(isReflection && !sheetShown) { confirmExit() }

        // 每次触摸或状态变化后先显示工具栏，翻页阶段 4 秒无操作后将其调暗。
        LaunchedEffect(interactionTick, isSlideStep, sheetShown, state.step) {
            toolsVisible = true
            if (isSlideStep && !sheetShown) {
                delay(4000L)
                toolsVisible = false
            }
        }

        val insets = rememberRoomInsets()
        // Uses the room's frame name when it is not empty, and falls back to the launch's frame
        // name when the room is null or the name is empty.
        val frameName = state.room?.frameName?.ifEmpty { null } ?: state.launch.frameName
        val topicName = state.room?.topicName ?: ""
        val isGroupRoom = state.isGroupRoom
        val showTitle = !isGroupRoom
        val slides = state.room?.slides ?: emptyList()
        // Example: movement names "Praise", "" and "Thanks" give tabs "Praise", "2", "Thanks",
        // followed by the reflection tab, which is always last.
        val tabLabels = slides.mapIndexed { index, slide ->
            slide.movementName.ifEmpty { (index + 1).toString() }
        } + Strings.reflectionTab()
        val showTabs = !isGroupRoom && slides.isNotEmpty()

        Box(
            modifier = Modifier
                .fillMaxSize()
                .windowPadding(insets)
                .pointerInput(Unit) {
                    // 在 Initial 阶段观察所有触摸，只用于重置工具栏自动隐藏计时，不消费事件。
                    awaitPointerEventScope {
                        // pointerInput is keyed on Unit, so this loop starts once. Moves count as
                        // well, so a drag that goes on keeps the tools visible.
                        while (true) {
                            awaitPointerEvent(PointerEventPass.Initial)
                            interactionTick++
                        }
                    }
                }
                .testTag("prayerRoom.root")
        ) {
            // While loading or after an error, a bare top bar still offers close, so the user can
            // leave without a retry.
            if (!isReady) {
                LoadingOrError(state.hasError, { vm.retry() }, Modifier.fillMaxSize())
                TopBar(
                    title = "",
                    alpha = 1f,
                    showGroupButton = false,
                    groupSheetVisible = false,
                    onClose = { vm.exit() },
                    onGroupClick = {},
                )
            }

            if (isReady && (isSlideStep || isReflection)) {
                val step = state.step
                // Both lambdas capture the step of this composition and pass it to the view model.
                val goPrevious = { page { vm.previousStep(step) } }
                val goNext = { page { vm.nextStep(step) } }

                Box(modifier = Modifier.fillMaxSize().dimmedUnderSheet(sheetShown)) {
                    if (isGroupRoom && isSlideStep) {
                        GroupHeader(
                            state.selectedGroup,
                            Strings.groupLabel().takeIf { state.showsGroupLabel },
                            pageAlpha.value,
                            Modifier.fillMaxSize(),
                        )
                    }

                    Column(modifier = Modifier.fillMaxSize()) {
                        // Group rooms blank the frame and topic names. The group button appears
                        // only on slide steps where the picker is allowed. Close on the reflection
                        // step goes through confirmExit.
                        TopBar(
                            if (!isGroupRoom) frameName else "",
                            if (toolsVisible) 1f else 0.25f,
                            if (!isGroupRoom) topicName else "",
                            sheetAllowed && isSlideStep,
                            sheetShown,
                            { if (isReflection) confirmExit() else vm.exit() },
                            { groupSheetVisible = !sheetShown },
                        )

                        if (showTabs) {
                            Spacer(Modifier.height(TabsTopSpacing))
                            // A Slide step marks its own tab. Any other step marks the last index,
                            // which is the reflection tab.
                            val currentIndex = (step as? PrayerRoomStep.Slide)?.index ?: tabLabels.lastIndex
                            SlideTabs(
                                tabLabels,
                                currentIndex,
                                isReflection,
                                { index: Int -> if (!isPaging) vm.selectSlide(index) },
                            )
                        } else if (isReflection) {
                            // Keeps the reflection content at the same height it would have with
                            // the tab row shown.
                            Spacer(Modifier.height(TabsTopSpacing + TabsHeight))
                        }

                        // The slide body is drawn only for solo rooms. Group rooms show
                        // GroupHeader behind the column instead.
                        if (!isGroupRoom && isSlideStep) {
                            RoomBodyStage(
                                state,
                                expandedIndex,
                                pageAlpha.value,
                                { swipe: SwipeDirection ->
                                    when (swipe) {
                                        SwipeDirection.Prev -> goPrevious()
                                        SwipeDirection.Next -> goNext()
                                    }
                                },
                                { index: Int -> expandedIndex = if (expandedIndex == index) null else index },
                            )
                        }

                        if (isReflection) {
                            RoomReflectionStep(state, Modifier.weight(1f))
                        }
                    }

                    if (isSlideStep) {
                        val slideStep = step as? PrayerRoomStep.Slide
                        // Example: with 3 slides, index 2 gives 3 < 3, which is false, so isLast
                        // is true and the label is the reflection one. Index 0 labels Next with
                        // tab 1. Preparation has no Slide, so it is also treated as last, and it
                        // has no previous step.
                        val isLast = !(slideStep != null && slideStep.index + 1 < state.slideCount)
                        val currentIndex = slideStep?.index
                        val hasPrevious = currentIndex != null && currentIndex > 0
                        val nextLabel = if (isLast) {
                            Strings.goToReflection()
                        } else {
                            // getOrElse returns an empty label when the index is past the tab
                            // list.
                            tabLabels.getOrElse((currentIndex ?: 0) + 1) { "" }
                        }
                        SlideNavigation(
                            hasPrevious,
                            nextLabel,
                            isLast,
                            isGroupRoom,
                            goPrevious,
                            goNext,
                            Modifier.align(Alignment.BottomCenter),
                        )
                    }

                    if (isReflection) {
                        ReflectionFooter({ vm.finishReflection() }, Modifier.align(Alignment.BottomCenter))
                    }
                }
            }

            // The intro appears at once but fades out over 1400 ms. Because it is declared after
            // the step content, it fades away on top of the first page once beginPrayer moves the
            // step on.
            AnimatedVisibility(
                visible = isReady && state.step == PrayerRoomStep.Intro,
                modifier = Modifier.dimmedUnderSheet(sheetShown && isReady),
                enter = EnterTransition.None,
                exit = fadeOut(tween(1400, easing = IntroFadeEasing)),
            ) {
                IntroContent(
                    if (showTitle) frameName else "",
                    if (showTitle) topicName else "",
                    if (state.isGroupRoom) Strings.startGroupPrayer() else Strings.startPrayer(),
                    (state.isGroupRoom || !state.isFetching && state.room != null) &&
                        state.step == PrayerRoomStep.Intro,
                    {
                        // This reads the live step at tap time, not the captured state, so a close
                        // tap during the intro's fade-out after starting does not exit.
                        if (vm.uiState.value?.step == PrayerRoomStep.Intro) {
                            vm.exit()
                        }
                    },
                    { vm.beginPrayer() },
                )
            }

            if (isGroupRoom) {
                // The sheet only opens once the page is ready. Picking a group both tells the view
                // model and closes the sheet.
                RoomSheet(sheetShown && isReady, { groupSheetVisible = false }) {
                    GroupPickerSheetContent(
                        groupOptions,
                        state.selectedGroup?.id,
                        state.launch.groupId.isNotEmpty(),
                        { item, groupId ->
                            vm.selectGroup(item, groupId)
                            groupSheetVisible = false
                        },
                        { groupSheetVisible = false },
                    )
                }
            }
        }
        // Composed after the main Box, so the submitting overlay follows every other element.
        SubmittingOverlay(state.isSubmitting)
    }

    @Composable
    fun ColumnScope.RoomBodyStage(
        state: PrayerRoomUiState,
        expandedIndex: Int?,
        pageAlpha: Float,
        onSwipe: (SwipeDirection) -> Unit,
        onExpandChange: (Int) -> Unit,
    ) {
        // The swipe modifier keeps calling the newest onSwipe, which holds the current step's
        // navigation lambdas.
        val currentOnSwipe by rememberUpdatedState(onSwipe)
        // Preparation and any other step that is not a Slide draw no body.
        val slideStep = state.step as? PrayerRoomStep.Slide ?: return
        val slide = state.room?.slides?.getOrNull(slideStep.index)
        if (slide == null) {
            // 当前页没有内容时直接跳到下一步。
            LaunchedEffect(slideStep) {
                vm.nextStep(slideStep)
            }
            return
        }
        // Questions come only from Prompt parts. Text and Unknown parts become display lines.
        val questions = slide.parts
            .filter { it.sectionTypeEnum == PraySectionType.Prompt }
            .flatMap { it.questions }
        // Example: text "  Lord \n\n hear us " becomes "Lord" and "hear us", because lines are
        // trimmed and blank ones dropped.
        val textLines = slide.parts
            .filter { it.sectionTypeEnum == PraySectionType.Text || it.sectionTypeEnum == PraySectionType.Unknown }
            .flatMap { it.text.lines() }
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        SlideBody(
            SlideContent(
                slideStep.index,
                slide.movementName,
                slide.themeScriptureRef,
                questions,
                textLines,
                slide.referenceScriptureRefs,
            ),
            state.answers,
            state.isReadOnly,
            expandedIndex,
            onExpandChange,
            pageAlpha,
            rememberBottomInset(),
            Modifier
                .weight(1f)
                .slideSwipe(slideStep, state.slideCount) { direction -> currentOnSwipe(direction) },
        )
    }

    @Composable
    fun RoomReflectionStep(state: PrayerRoomUiState, modifier: Modifier) {
        // Remembered so the same code goes to ReflectionStep and to submitReflection for as long
        // as this step stays in composition.
        val requestCode = remember { IdGenerator.next() }
        val featureGate = ServiceLocator.featureGate
        // The group name is passed on only when full features are enabled for this state.
        val fullFeatures = state.hasFullFeatures(featureGate::isFullFeaturesEnabled)
        ReflectionStep(
            Strings.reflectionTitle(),
            state.reflectionText,
            vm::setReflectionText,
            requestCode,
            state.launch.groupName.takeIf { fullFeatures },
            state.shareToGroup,
            vm::setShareToGroup,
            !state.requiresLogin,
            {
                // Users who must log in are sent to the login screen instead of submitting. The
                // draft stays in the view model's state.
                if (state.requiresLogin) {
                    LoginNavigator.openLoginScreen(this@PrayerRoomActivity)
                } else {
                    vm.submitReflection(requestCode)
                }
            },
            { confirmExit() },
            modifier,
            rememberBottomInset(),
        )
    }
}
