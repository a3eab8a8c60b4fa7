package app.core

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.model.AudioAlbumEntity

/** The playing list of the audio bar: its tracks by title, [current] checked; a tapped track goes to [listener]. */
class AudioListDialog(
    activity: Activity,
    current: AudioItem?,
    playList: List<AudioItem>,
    album: AudioAlbumEntity?,
    listener: OnAudioSelectedListener,
) : Dialog(activity) {
    fun interface OnAudioSelectedListener {
        fun onAudioSelected(audio: AudioItem)
    }

    private val listView = ListView(activity).apply { choiceMode = ListView.CHOICE_MODE_SINGLE }

    init {
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(activity).apply {
            text = album?.albumName.orEmpty()
            textSize = 16f
            setPadding(40, 32, 40, 16)
        })
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
        listView.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_single_choice, playList.map { it.title })
        listView.setItemChecked(playList.indexOfFirst { it.audioId == current?.audioId }, true)
        listView.setOnItemClickListener { _, _, position, _ ->
            listener.onAudioSelected(playList[position])
            dismiss()
        }
    }
}
