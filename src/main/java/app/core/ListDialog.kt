package app.core

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

/**
 * A list of language codes to pick from, titled [title]; [current] is shown checked. The items are
 * given after show() through [setItems], whose callback gets the tapped index.
 */
class ListDialog(activity: Activity, private val current: String, private val title: String) : Dialog(activity) {
    private val listView = ListView(activity).apply { choiceMode = ListView.CHOICE_MODE_SINGLE }

    init {
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(activity).apply {
            text = title
            textSize = 16f
            setPadding(40, 32, 40, 16)
        })
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
    }

    /** Shows [items] by their names; [onSelect] gets the index of the tapped one. */
    fun setItems(items: List<String>, onSelect: (Int) -> Unit) {
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, items.map { LanguageUtils.displayName(it) })
        listView.setItemChecked(items.indexOf(current), true)
        listView.setOnItemClickListener { _, _, position, _ -> onSelect(position) }
    }

    /** The list, for a caller that taps an item. */
    fun listView(): ListView = listView
}
