/*
 * Shows a bottom-anchored dialog listing sleep timer options for an audio player, plus a time line
 * built from timerSeconds when it is positive. present reads the player's current choice into
 * selectedPosition before showing, and the adapter marks that row with a visible icon. Tapping a
 * row passes its index to the player's selectTimerChoice and dismisses the dialog. setTimerSeconds
 * stores the value and redraws the time line only while the dialog is showing.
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
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer
import java.util.Locale

/**
 * Bottom dialog for choosing a playback timer value.
 */
class SleepTimerDialog(
    private val activity: Activity,
    private val audioPlayer: AudioPlayer
) : BaseDialog(activity) {

    private lateinit var titleTextView: TextView
    private lateinit var timeTextView: TextView
    private lateinit var listView: ListView
    private lateinit var closeView: View

    private lateinit var choiceAdapter: ChoiceAdapter
    /**
     * Zero or negative hides the time line; the value is kept while hidden so onCreate can render
     * it.
     */
    private var timerSeconds: Int = 0
    /**
     * Row index that gets the icon; it follows the order of items in ChoiceAdapter, so 0 is the
     * not-enabled entry and 7 is stop after current.
     */
    private var selectedPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = activity.layoutInflater.inflate(R.layout.dialog_timer_chose_layout, null)
        setContentView(view)
        bindViews(view)

        choiceAdapter = ChoiceAdapter()
        listView.adapter = choiceAdapter

        setCanceledOnTouchOutside(true)
        applyGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.bottomDialogWindowAnim)

        updateTimeText()
        titleTextView.text = LocalizedStrings.timerOffLabel

        closeView.setOnClickListener(::onCloseClick)
    }

    fun present() {
        if (!isShowing) {
            selectedPosition = audioPlayer.currentTimerChoice()
            show()
            // Rebinds visible rows so the icon moves to the newly read selectedPosition.
            choiceAdapter.notifyDataSetChanged()
        }
    }

    fun setTimerSeconds(seconds: Int) {
        timerSeconds = seconds
        // While hidden, only the field changes; the text is redrawn by onCreate or by a later call
        // made while showing.
        if (isShowing) {
            updateTimeText()
        }
    }

    private fun bindViews(view: View) {
        titleTextView = view.findViewById(R.id.choice_dialog_title_TextView)
        timeTextView = view.findViewById(R.id.choice_dialog_time_textView)
        listView = view.findViewById(R.id.choice_dialog_listview_content)
        closeView = view.findViewById(R.id.choice_dialog_close_ImageView)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun updateTimeText() {
        if (timerSeconds > 0) {
            // For example, 90 seconds becomes 90000 ms for formatMillis, and the result fills the
            // placeholder in timerEndedLabel.
            timeTextView.text = String.format(
                LocalizedStrings.timerEndedLabel,
                FileSizeFormatter.formatMillis(timerSeconds * 1000)
            )
            timeTextView.visibility = View.VISIBLE
        } else {
            timeTextView.visibility = View.GONE
        }
    }

    /**
     * Adapter for selectable timer values.
     */
    private inner class ChoiceAdapter : BaseAdapter() {
        /**
         * Eight labels whose indexes are the values sent to selectTimerChoice: 0 is off, 1 to 6
         * are 5, 15, 30, 45, 60 and 120 minutes, and 7 is stop after current.
         */
        private val items = ArrayList<String>()

        init {
            items.add(LocalizedStrings.picker_timer_not_enable())
            items.add(formatMinutes(5))
            items.add(formatMinutes(15))
            items.add(formatMinutes(30))
            items.add(formatMinutes(45))
            items.add(formatMinutes(60))
            items.add(formatMinutes(120))
            items.add(LocalizedStrings.labelStopAfterCurrent())
        }

        private fun formatMinutes(time: Int): String {
            // Locale.US fixes how the minute count is formatted, whatever the device locale.
            return String.format(Locale.US, LocalizedStrings.labelTextMinuteLaterFormat, time)
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * Returns the position itself, not the label.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val resultView: View
            val holder: ChoiceViewHolder

            // On first use the row is inflated and its two child views are cached in a holder
            // stored in the tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = ChoiceViewHolder()
                resultView = activity.layoutInflater.inflate(R.layout.audio_choice_item_layout, null)

                holder.titleView = resultView.findViewById(R.id.choice_adapter_textview_content)
                holder.iconView = resultView.findViewById(R.id.choice_adapter_imageview)

                resultView.tag = holder
            } else {
                resultView = convertView
                holder = convertView.tag as ChoiceViewHolder
            }

            val title = items[position]
            holder.titleView!!.text = title

            if (position == selectedPosition) {
                holder.iconView!!.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows
                // keep the same layout.
                holder.iconView!!.visibility = View.INVISIBLE
            }

            // The listener is set again on every bind, so a recycled row reports its current
            // position.
            resultView.setOnClickListener {
                selectAndDismiss(position, it)
            }

            return resultView
        }

        private fun selectAndDismiss(position: Int, view: View) {
            // selectedPosition is not changed here; it is read from the player again on the next
            // present.
            audioPlayer.selectTimerChoice(position)
            dismiss()
        }
    }

    /**
     * View holder for timer choice rows.
     */
    class ChoiceViewHolder {
        var titleView: TextView? = null
        var iconView: ImageView? = null
    }
}
