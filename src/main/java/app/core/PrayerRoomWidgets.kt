package app.core

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The prayer room's pieces (PrayerRoomActivity): bars, slides, intro, group picker and reflection, light on the room's dark page.

val PageEasing: Easing = CubicBezierEasing(0.4f, 0f, 0.2f, 1f)
val IntroFadeEasing: Easing = CubicBezierEasing(0.3f, 0f, 0.1f, 1f)
val TabsTopSpacing: Dp = 8.dp
val TabsHeight: Dp = 40.dp
private val RoomTextColor = Color(0xFFEDEDED)

enum class SwipeDirection { Prev, Next }

data class SlideContent(
    val index: Int,
    val movementName: String,
    val themeScriptureRef: String,
    val questions: List<String>,
    val textLines: List<String>,
    val referenceScriptureRefs: List<String>,
)

@Composable
fun rememberRoomInsets(): PaddingValues = remember { PaddingValues(top = 24.dp) }

@Composable
fun rememberBottomInset(): Dp = 0.dp

fun Modifier.windowPadding(insets: PaddingValues): Modifier = padding(insets)

fun Modifier.dimmedUnderSheet(dimmed: Boolean): Modifier = if (dimmed) alpha(0.4f) else this

/** A horizontal swipe over a slide: left to the next step, right to the previous slide. */
fun Modifier.slideSwipe(step: PrayerRoomStep.Slide, slideCount: Int, onSwipe: (SwipeDirection) -> Unit): Modifier =
    pointerInput(Unit) {
        var total = 0f
        detectHorizontalDragGestures(onDragStart = { total = 0f }, onDragEnd = {
            if (total < -80f) onSwipe(SwipeDirection.Next) else if (total > 80f && step.index > 0) onSwipe(SwipeDirection.Prev)
        }) { _, amount -> total += amount }
    }

@Composable
private fun RoomText(text: String, size: Int = 16, tag: String = "", bold: Boolean = false, modifier: Modifier = Modifier) =
    Text(text, modifier.testTag(tag), color = RoomTextColor, fontSize = size.sp, fontWeight = if (bold) FontWeight.Bold else null)

@Composable
fun LoadingOrError(hasError: Boolean, onRetry: () -> Unit, modifier: Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        if (hasError) RoomText(LocalizedStrings.messageFailedAndTapRetry, tag = "prayerRoom.retry", modifier = Modifier.clickable(onClick = onRetry))
        else CircularProgressIndicator()
    }
}

@Composable
fun TopBar(title: String, alpha: Float, subtitle: String = "", showGroupButton: Boolean, groupSheetVisible: Boolean, onClose: () -> Unit, onGroupClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().height(48.dp).alpha(alpha).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClose, Modifier.testTag("prayerRoom.close")) { RoomText("✕") }
        Column(Modifier.weight(1f)) {
            RoomText(title, bold = true, tag = "prayerRoom.title")
            if (subtitle.isNotEmpty()) RoomText(subtitle, size = 12)
        }
        if (showGroupButton) TextButton(onGroupClick, Modifier.testTag("prayerRoom.groupButton")) { RoomText(if (groupSheetVisible) "▴" else "▾") }
    }
}

@Composable
fun GroupHeader(item: PrayerRoomItem?, label: String?, alpha: Float, modifier: Modifier) {
    Column(modifier.alpha(alpha).padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        if (label != null) RoomText(label, size = 12)
        if (item != null) {
            RoomText(item.text, size = 20, bold = true, tag = "prayerRoom.item")
            if (item.body.isNotEmpty()) RoomText(item.body)
        }
    }
}

@Composable
fun SlideTabs(labels: List<String>, currentIndex: Int, isReflection: Boolean, onSelect: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth().height(TabsHeight), horizontalArrangement = Arrangement.SpaceEvenly) {
        labels.forEachIndexed { index, label ->
            val current = index == currentIndex
            RoomText(label, bold = current, tag = "prayerRoom.tab_$index",
                modifier = Modifier.alpha(if (current) 1f else 0.5f).clickable(enabled = !isReflection || index != currentIndex) { onSelect(index) })
        }
    }
}

@Composable
fun SlideBody(
    content: SlideContent, answers: Map<String, PrayerRoomVerse>, isReadOnly: Boolean, expandedIndex: Int?,
    onExpandChange: (Int) -> Unit, alpha: Float, bottomInset: Dp, modifier: Modifier,
) {
    Column(modifier.alpha(alpha).verticalScroll(rememberScrollState()).padding(start = 24.dp, end = 24.dp, bottom = bottomInset + 96.dp)) {
        RoomText(content.movementName, size = 20, bold = true, tag = "prayerRoom.slide_${content.index}")
        (listOf(content.themeScriptureRef).filter { it.isNotEmpty() } + content.referenceScriptureRefs).forEachIndexed { index, ref ->
            val verse = answers[ref]
            RoomText(verse?.label ?: ref, bold = true, modifier = Modifier.padding(top = 12.dp).clickable { onExpandChange(index) })
            if (verse != null && (index == 0 || expandedIndex == index)) RoomText(verse.joinedText)
        }
        content.textLines.forEach { RoomText(it, modifier = Modifier.padding(top = 12.dp)) }
        content.questions.forEach { RoomText("• $it", modifier = Modifier.padding(top = 12.dp).alpha(if (isReadOnly) 0.6f else 1f)) }
    }
}

@Composable
fun SlideNavigation(hasPrevious: Boolean, nextLabel: String, isLast: Boolean, isGroupRoom: Boolean, onPrevious: () -> Unit, onNext: () -> Unit, modifier: Modifier) {
    Row(modifier.fillMaxWidth().padding(24.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        if (hasPrevious) TextButton(onPrevious, Modifier.testTag("prayerRoom.previous")) { RoomText("‹") } else Spacer(Modifier)
        TextButton(onNext, Modifier.testTag("prayerRoom.next")) { RoomText(if (isLast) nextLabel else "$nextLabel ›", bold = isLast || isGroupRoom) }
    }
}

@Composable
fun ReflectionFooter(onFinish: () -> Unit, modifier: Modifier) {
    TextButton(onFinish, modifier.padding(24.dp).testTag("prayerRoom.finish")) { RoomText(Strings.done(), bold = true) }
}

@Composable
fun IntroContent(title: String, subtitle: String, startText: String, startEnabled: Boolean, onClose: () -> Unit, onStart: () -> Unit) {
    Box(Modifier.fillMaxSize().padding(24.dp)) {
        TextButton(onClose, Modifier.testTag("prayerRoom.intro.close")) { RoomText("✕") }
        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            RoomText(title, size = 24, bold = true, tag = "prayerRoom.intro.title")
            RoomText(subtitle)
            TextButton(onStart, Modifier.padding(top = 24.dp).testTag("prayerRoom.intro.start"), enabled = startEnabled) { RoomText(startText, bold = true) }
        }
    }
}

@Composable
fun RoomSheet(visible: Boolean, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    if (!visible) return
    Box(Modifier.fillMaxSize().clickable(onClick = onDismiss), contentAlignment = Alignment.BottomCenter) {
        Box(Modifier.fillMaxWidth().background(Color(0xFF2A2E37)).clickable {}.padding(16.dp)) { content() }
    }
}

/** My prayer list and my groups' walls, each item picked to pray for it (in the group it is listed under). */
@Composable
fun GroupPickerSheetContent(sections: List<PrayerRoomListSection>, selectedId: String?, fromGroup: Boolean, onPick: (PrayerRoomItem, String) -> Unit, onClose: () -> Unit) {
    Column(Modifier.verticalScroll(rememberScrollState())) {
        sections.forEach { section ->
            RoomText(section.title, size = 12, modifier = Modifier.padding(top = 8.dp))
            section.items.forEach { item ->
                RoomText(item.text, bold = item.id == selectedId, tag = "prayerRoom.pick_${item.id}",
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).clickable { onPick(item, section.groupId) })
            }
        }
        TextButton(onClose, Modifier.testTag("prayerRoom.pickClose")) { RoomText(Strings.cancel()) }
    }
}

@Composable
fun SubmittingOverlay(visible: Boolean) {
    if (visible) Box(Modifier.fillMaxSize().background(Color(0x66000000)).clickable {}, contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

@Composable
fun ReflectionStep(
    title: String, text: String, onTextChange: (String) -> Unit, requestCode: Int, groupName: String?, shareToGroup: Boolean,
    onShareChange: (Boolean) -> Unit, loggedIn: Boolean, onSubmit: () -> Unit, onClose: () -> Unit, modifier: Modifier, bottomInset: Dp,
) {
    Column(modifier.padding(start = 24.dp, end = 24.dp, bottom = bottomInset + 72.dp)) {
        RoomText(title, size = 20, bold = true)
        TextField(text, onTextChange, Modifier.fillMaxWidth().weight(1f).padding(vertical = 12.dp).testTag("prayerRoom.reflectionInput"))
        if (groupName != null) Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(shareToGroup, onShareChange, Modifier.testTag("prayerRoom.shareToGroup"))
            RoomText(groupName)
        }
        TextButton(onSubmit, Modifier.testTag("prayerRoom.submit"), enabled = !loggedIn || text.isNotBlank()) { RoomText(Strings.save(), bold = true) }
    }
}
