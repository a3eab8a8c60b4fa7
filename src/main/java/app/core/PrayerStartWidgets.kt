package app.core

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.ralterix.bible.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/** A frame's description (emoji drawn by the text itself); a tap calls [onClick]. */
@Composable
fun EmojiText(text: String, activity: Activity, onClick: () -> Unit) {
    Text(
        text,
        Modifier.fillMaxWidth().noRippleClickable(onClick).padding(16.dp),
        color = attrColor(R.attr.theme_neutral_01_color),
        fontSize = 16.sp,
        lineHeight = 24.sp,
    )
}

/** A frame's cover of [size] dp from its icon. */
@Composable
fun prayerFrameCover(frame: PrayFrameEntity, size: Int, cornerRadius: Int = 12) =
    CommonImage(frame.frameIcon, size, size, cornerRadius, R.drawable.ic_plan_members)

/**
 * Starts [frame]'s practice: the days (within the frame's duration) are picked here, then the
 * practice starts now, for the group [groupId] or, without one, for the user alone.
 */
@Composable
fun StartPrayerDialog(frame: PrayFrameEntity, groupId: String, activity: Activity, onDismiss: () -> Unit, onStarted: () -> Unit) {
    val minDays = frame.durationBegin.coerceAtLeast(1)
    val maxDays = frame.durationEnd.coerceAtLeast(minDays)
    var days by remember { mutableStateOf(minDays) }
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    CommonBottomSheetDialog(onDismiss = { if (!busy) onDismiss() }) {
        Text(frame.frameName, Modifier.padding(16.dp), fontSize = 18.sp, fontWeight = FontWeight.SemiBold,
            color = attrColor(R.attr.theme_neutral_01_color))
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            Text("−", Modifier.testTag("prayerStart.dialog.fewer").noRippleClickable { if (days > minDays) days-- }.padding(12.dp), fontSize = 22.sp)
            Text(Strings.planAllDays.format(days), Modifier.testTag("prayerStart.dialog.days"), fontSize = 16.sp,
                color = attrColor(R.attr.theme_neutral_01_color))
            Text("+", Modifier.testTag("prayerStart.dialog.more").noRippleClickable { if (days < maxDays) days++ }.padding(12.dp), fontSize = 22.sp)
        }
        CommonRedButton(
            LocalizedStrings.labelStart(),
            onClick = {
                busy = true
                scope.launch {
                    val started = try {
                        withContext(Dispatchers.IO) {
                            ServiceLocator.prayRepository().startFramePractice(frame.frameId, days, System.currentTimeMillis() / 1000L,
                                listOf(groupId).filter { it.isNotEmpty() })
                        }.succeeded.isNotEmpty()
                    } catch (e: Exception) {
                        CrashReporter.handleThrowable(e)
                        false
                    }
                    busy = false
                    if (started) {
                        EventBus.getDefault().post(PrayDataChangedEvent())
                        onStarted()
                    } else {
                        ToastUtils.showToast(Strings.messageServerError())
                    }
                }
            },
            Modifier.fillMaxWidth().padding(16.dp).testTag("prayerStart.dialog.start"),
            enabled = !busy,
        )
    }
}
