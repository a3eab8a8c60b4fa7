package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioContext
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.model.AudioAlbumEntity
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity

/** The album screen's (AudioAlbumActivity) list of a series' albums; its tracks are AudioSubAdapter's. */
class AudioAlbumAdapter : BaseAdapter() {
    private val albums = ArrayList<AudioAlbumEntity?>()

    fun setAlbums(list: ArrayList<AudioAlbumEntity?>) {
        albums.clear()
        albums.addAll(list)
        notifyDataSetChanged()
    }

    /** The list's position of [albumId], -1 when it is not listed. */
    fun positionOf(albumId: Int): Int = albums.indexOfFirst { it?.albumId == albumId.toLong() }

    /** The other order (the screen's order button flips it). */
    fun reload() {
        albums.reverse()
        notifyDataSetChanged()
    }

    override fun getCount() = albums.size
    override fun getItem(position: Int): Any? = albums[position]
    override fun getItemId(position: Int) = albums[position]?.albumId ?: 0L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.audio_album_item, parent, false)
        view.findViewById<TextView>(R.id.audio_album_item_Textview_title).text = albums[position]?.albumName
        return view
    }
}

/** The album screen's header: the series' cover and name. */
class AudioSeriesInfoBinder(private val root: View) {
    fun bind(series: AudioSeriesEntity) {
        root.findViewById<TextView>(R.id.audio_content_series_name).text = series.seriesName
        ImageLoader.loadImage(root.findViewById<ImageView>(R.id.audio_content_series_cover), series.picUrl, R.drawable.default_img_square)
    }
}

/** An album track as the audio bars play it. */
fun AudioContext.toAudioEntity() = AudioItem().also {
    it.audioId = audioId
    it.title = name
    it.fileId = fileId
    it.book = chapterUsfm
    it.seriesId = seriesId.toLong()
    it.albumId = albumId
    it.downloadStatus = downloadStatus
}
