package app.core

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Typeface
import android.widget.TextView
import androidx.compose.ui.text.font.FontWeight

/** A titled single-choice sheet of [items] with [selectedIndex] checked; a tap closes it and gives the index to [onSelected]. */
fun DialogUtils.showListSheet(
    activity: Activity, title: String, selectedIndex: Int, items: List<String>,
    previewFontSize: Int = 17, fontWeight: FontWeight = FontWeight.Normal, onSelected: (Int) -> Unit,
): AlertDialog {
    val titleView = TextView(activity).apply {
        text = title
        textSize = previewFontSize.toFloat()
        typeface = Typeface.create(Typeface.DEFAULT, fontWeight.weight, false)
        setPadding(48, 36, 48, 24)
    }
    return AlertDialog.Builder(activity).setCustomTitle(titleView)
        .setSingleChoiceItems(items.toTypedArray(), selectedIndex) { dialog, which -> dialog.dismiss(); onSelected(which) }
        .show()
}
