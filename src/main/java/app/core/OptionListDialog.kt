package app.core

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

/**
 * A dialog of a header title over a single-choice list of options, placed at the given gravity.
 */
class OptionListDialog(activity: Activity, private val gravity: Int) : Dialog(activity) {

    private val titleView = TextView(activity)
    private val listView = ListView(activity)

    init {
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        titleView.setPadding(48, 36, 48, 24)
        titleView.textSize = 17f
        root.addView(titleView)
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
        window?.setGravity(gravity)
    }

    fun setHeaderTitle(title: String) {
        titleView.text = title
    }

    /**
     * Shows [options] (with [details] after each, when given) and checks [checkedIndex]; a tap
     * hands the dialog and the tapped index to [onSelected].
     */
    fun setOptions(
        options: Array<String>,
        details: Array<String>?,
        checkedIndex: Int,
        onSelected: (OptionListDialog, Int) -> Unit,
    ) {
        val labels = options.mapIndexed { i, s ->
            val detail = details?.getOrNull(i)
            if (detail.isNullOrEmpty()) s else "$s  $detail"
        }
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, labels)
        if (checkedIndex in labels.indices) listView.setItemChecked(checkedIndex, true)
        listView.setOnItemClickListener { _, _, position, _ -> onSelected(this, position) }
    }
}
