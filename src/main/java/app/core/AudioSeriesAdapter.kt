/*
 * Adapter for a list of audio series entries that mixes two row kinds: clickable series rows and
 * plain title rows. The row kind is chosen per entry from its seriesId when a holder is created,
 * and both holders cast the bound item to AudioSeriesEntity, so every item must be one. Tapping a
 * series row starts AudioAlbumActivity with the series id and the displayed title.
 */
package app.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.audio.AudioAlbumActivity
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity

class AudioSeriesAdapter<T> : BaseRecycleAdapter<T, BaseViewHolder>() {
    /**
     * Reads the entry at index position of items, which must be non-null: a seriesId above 0 gets
     * a series row, 0 or below gets a title row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): BaseViewHolder {
        if ((items!![position] as AudioSeriesEntity).seriesId > 0) {
            return AudioSeriesViewHolder(parent)
        } else {
            return BibleVersionViewHolder(parent)
        }
    }

    /**
     * ViewHolder - 子项
     */
    class AudioSeriesViewHolder(parent: ViewGroup) : BaseViewHolder(
        parent, R.layout.audio_layout_item
    ) {
        val previewImage: ImageView
        val titleText: TextView
        val authorText: TextView
        val infoText: TextView

        init {
            previewImage = itemView.findViewById(R.id.audio_item_ImageView_preview)
            titleText = itemView.findViewById(R.id.audio_item_TextView_title)
            authorText = itemView.findViewById(R.id.audio_item_TextView_author)
            infoText = itemView.findViewById(R.id.audio_item_TextView_info)
        }

        /**
         * 配置视图内容
         *
         * @param obj  数据对象
         */
        public override fun <T> bind(obj: T) {
            populate(obj as AudioSeriesEntity)
            // The listener captures this obj, so a reused holder opens the album of the entry it
            // was last bound to.
            itemView.setOnClickListener { view: View -> openAlbum(obj, view) }
        }

        fun populate(audioSeries: AudioSeriesEntity) {
            ImageLoader.loadImage(previewImage, audioSeries.picUrl, R.drawable.default_img_square)
            titleText.text = audioSeries.seriesName
            authorText.text = audioSeries.author

            val dialect = audioSeries.dialect
            // A non-empty dialect wins over the language; only when the dialect is empty is the
            // language passed to getLanguageDisplayName.
            val language = if (dialect.isEmpty()) audioSeries.language else dialect
            infoText.text = LanguageUtils.getLanguageDisplayName(language, "audio_dialect")
        }

        private fun openAlbum(obj: Any?, view: View) {
            val intent = Intent()
            intent.setClass(view.context, AudioAlbumActivity::class.java)
            // Sends seriesId converted to Int under "categoryId", and the title as currently shown
            // in titleText rather than re-read from the entity.
            intent.putExtra("categoryId", (obj as AudioSeriesEntity).seriesId.toInt())
            intent.putExtra("title", titleText.text.toString())
            view.context.startActivity(intent)
        }
    }

    class BibleVersionViewHolder(parent: ViewGroup) : BaseViewHolder(
        parent, R.layout.bible_version_title_layout
    ) {
        val titleView: TextView

        init {
            titleView = itemView.findViewById(R.id.bible_version_item_TextView)
        }

        public override fun <T> bind(obj: T) {
            val series = obj as AudioSeriesEntity
            titleView.text = series.seriesName
            // Both branches assign a direction so a recycled row never keeps the direction from
            // its previous binding.
            if (LanguageUtils.isArabicDisplay()) {
                titleView.textDirection = View.TEXT_DIRECTION_RTL
            } else {
                titleView.textDirection = View.TEXT_DIRECTION_LTR
            }
        }
    }
}
