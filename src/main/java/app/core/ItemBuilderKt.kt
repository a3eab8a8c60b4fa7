/*
 * Extension helpers that wrap their arguments in a TextContextMenuItem or a TextItem and add it to
 * the ItemScope.
 */
package app.core

import android.view.textclassifier.TextClassification

fun ItemScope.addItem(
  key: Any,
  label: String,
  leadingIcon: Int = 0,
  onClick: (TextContextMenuEvent) -> Unit,
) {
  add(TextContextMenuItem(key, label, leadingIcon, onClick))
}

fun ItemScope.addTextItem(key: Any, textClassification: TextClassification, index: Int) {
  add(TextItem(key, textClassification, index))
}
