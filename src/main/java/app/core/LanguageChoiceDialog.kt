/*
 * Shows a bottom-anchored dialog where the user picks one language code from a list and confirms
 * it. onCreate inflates the layout, binds the views and creates the adapter, so setChoices must be
 * called only after the dialog has been created. The adapter holds the list and the selected
 * index, starts with the entry equal to current marked, and moves the check icon when a row is
 * tapped. Confirm passes the selected index to the listener and dismisses; the close icon only
 * dismisses.
 */
package app.core

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.ralterix.bible.R

class LanguageChoiceDialog internal constructor(
    private val mActivity: Activity,
    private val current: String,
    private val title: String,
    private val subtitle: String? = null,
) : PositionedDialog(mActivity), View.OnClickListener {
    private lateinit var titleTextView: TextView
    private lateinit var closeImageView: ImageView
    private lateinit var confirmButton: TextView
    private lateinit var listView: ListView
    private lateinit var choiceAdapter: ChoiceAdapter

    /**
     * Set by setChoices and read only when confirm is tapped, so a null listener still lets the
     * dialog close.
     */
    private var choiceListener: ChoiceListener? = null

    /**
     * Must run after setContentView, since every lookup reads the inflated view passed in; the
     * dialog itself handles both clicks through onClick.
     */
    private fun bindViews(view: View) {
        titleTextView = view.findViewById(R.id.language_dialog_textview_title)
        closeImageView = view.findViewById(R.id.language_dialog_close)
        confirmButton = view.findViewById(R.id.dialog_language_choice_confirm_Button)
        listView = view.findViewById(R.id.language_dialog_listview_content)

        confirmButton.setOnClickListener(this)
        closeImageView.setOnClickListener(this)
        confirmButton.text = Strings.buttonTitleSure
    }

    /**
     * Touches choiceAdapter, which onCreate creates, so calling this before the dialog is shown
     * throws for an uninitialized lateinit property.
     */
    fun setChoices(items: List<String>, listener: ChoiceListener?) {
        choiceListener = listener
        choiceAdapter.setData(items)
    }

    /**
     * Views are compared by identity; a click from any other view does nothing.
     */
    override fun onClick(v: View) {
        if (v === confirmButton) {
            // Can pass -1 when no row matched current and none was tapped.
            choiceListener?.onChoiceSelected(choiceAdapter.selectedIndex)
            dismiss()
            return
        }

        if (v === closeImageView) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = mActivity.layoutInflater.inflate(R.layout.dialog_language_choice_layout, null)
        setContentView(view)
        // Called before bindViews so the root layout has its top margin removed before any text is
        // set.
        removeTopMargin(view.findViewById(R.id.language_dialog_root_layout))
        bindViews(view)
        choiceAdapter = ChoiceAdapter()
        listView.adapter = choiceAdapter
        titleTextView.text = title
        val subtitleTextView = view.findViewById<TextView>(R.id.language_dialog_textview_subtitle)
        subtitleTextView.text = subtitle
        // A null or empty subtitle hides the view entirely instead of leaving an empty gap.
        subtitleTextView.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE

        setCanceledOnTouchOutside(true)
        // Applied after the content view is set, so the dialog sits at the bottom edge.
        applyGravity(Gravity.BOTTOM)
    }

    interface ChoiceListener {
        fun onChoiceSelected(index: Int)
    }

    private class ChoiceViewHolder {
        lateinit var contentTextView: TextView
        lateinit var subtitleTextView: TextView
        lateinit var iconImageView: ImageView
    }

    private inner class ChoiceAdapter : BaseAdapter() {
        /**
         * Stays -1 until a row matches current or is tapped; the setter is private so only setData
         * and row clicks change it.
         */
        var selectedIndex: Int = -1
            private set
        private var dataList: List<String>? = null

        /**
         * Scans every entry and keeps the last one equal to current; for ["en", "fr", "en"] with
         * current "en" the index ends at 2. With no match the index keeps its previous value.
         */
        fun setData(dataStringList: List<String>) {
            dataList = dataStringList
            for (i in dataStringList.indices) {
                if (dataStringList[i] == current) {
                    selectedIndex = i
                }
            }
            notifyDataSetChanged()
        }

        /**
         * Returns 0 until setData has run, so getView is never asked for a row before dataList is
         * set.
         */
        override fun getCount(): Int = dataList?.size ?: 0

        override fun getItem(position: Int): Any = position

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView: View
            val holder: ChoiceViewHolder
            // Recycled rows reuse the holder kept in the view tag, avoiding repeated findViewById
            // calls.
            if (convertView == null) {
                itemView = mActivity.layoutInflater.inflate(R.layout.item_dialog_language_choice_layout, null)
                holder = ChoiceViewHolder().apply {
                    contentTextView = itemView.findViewById(R.id.language_adapter_textview_content)
                    subtitleTextView = itemView.findViewById(R.id.language_adapter_textview_subtitle)
                    iconImageView = itemView.findViewById(R.id.language_adapter_imageview)
                }
                itemView.tag = holder
            } else {
                itemView = convertView
                holder = itemView.tag as ChoiceViewHolder
            }

            // Each code is shown twice: a trimmed language name above and its native name below.
            holder.contentTextView.text = LanguageUtils.getLanguageName(dataList!![position]).trim()
            holder.subtitleTextView.text = LanguageUtils.getNativeLanguageName(dataList!![position])

            // INVISIBLE rather than GONE keeps every row the same width whether or not it is
            // checked.
            if (selectedIndex == position) {
                holder.iconImageView.visibility = View.VISIBLE
            } else {
                holder.iconImageView.visibility = View.INVISIBLE
            }

            // Set again on every bind so a recycled row reports its current position; the notify
            // call redraws every row so only one icon stays visible.
            itemView.setOnClickListener {
                selectedIndex = position
                notifyDataSetChanged()
            }
            setAccessibilityInfo(itemView, ListItemDescriptions.describe(position))
            return itemView
        }
    }
}
