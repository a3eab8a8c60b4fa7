/*
 * A Compose "more" button that opens a one-item popup to leave or end a practice. While the icon
 * is laid out, its positioning callback stores an offset in remembered state. A click reads that
 * offset and shows a native ActionPopup at it over the current view. Picking the item hands the
 * same practice group back to onSelect.
 */
package app.core

import app.core.v2a
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.ralterix.bible.R

@Composable
fun PracticeEndMoreButton(
    action: PracticeGroup,
    moreTestTag: String,
    onSelect: (PracticeGroup) -> Unit
) {
    val context = LocalContext.current
    val view = LocalView.current
    // Remembered so the offset survives recomposition. It stays Offset.Zero until the icon is
    // first positioned, so a click before then passes 0,0.
    val coordinate = remember { mutableStateOf(Offset.Zero) }
    Box(
        modifier = Modifier.size(44.dp)
            .testTag(moreTestTag)
            .noRippleClickable {
                // Reads coordinate.value at click time, so the most recently recorded position is
                // used.
                showPracticeEndMenu(context, view, coordinate.value, action, onSelect)
            },
        contentAlignment = Alignment.Center
    ) {
        v2a.a(
            painterResource(R.drawable.ic_more),
            LocalizedStrings.getMoreTitle(),
            Modifier.size(25.dp, 24.dp)
                .onGloballyPositioned { lc -> coordinate.value = lc.R(Offset.Zero) },
            ColorResolver.resolve(R.attr.theme_neutral_03_color)
        )
    }
}

private fun showPracticeEndMenu(
    context: Context,
    anchorView: View,
    coordinate: Offset,
    action: PracticeGroup,
    onSelect: (PracticeGroup) -> Unit
) {
    val iconColor = ContextCompat.getColor(context, ThemeColors.menuItemColor)
    // Joined practices get the leave wording; all others get the end wording.
    val title = if (action.isJoinedPractice()) {
        LocalizedStrings.labelLeavePractice()
    } else {
        LocalizedStrings.getEndThisPractice()
    }
    // Single entry with id 0; the same drawable fills both icon slots, and iconColor also tints
    // the title.
    val item = PopupMenuItem(
        0,
        title,
        R.drawable.ic_practice_exit,
        R.drawable.ic_practice_exit,
        iconColor
    ).apply {
        setTitleColor(iconColor)
        setTestTag("practiceEnd.menuItem")
    }
    ActionPopup(context).apply {
        setItems(mutableListOf(item))
        // The listener ignores both arguments because there is only one item; it returns the
        // captured action.
        setOnItemClickListener { _, _ -> onSelect(action) }
        // Coordinates are truncated toward zero by toInt.
        show(anchorView, coordinate.x.toInt(), coordinate.y.toInt(), false)
    }
}
