package app.core

import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.group.GroupImageTextLayout

/** A verse card in one style: its title and text (editable, told to the sink), its picture and the app's QR code, drawn into a bitmap. */
open class ShareStyleHolder(parent: ViewGroup, val styleEntity: ShareStyleEntity) : BaseViewHolder(parent, styleEntity.layoutId) {
    val titleView: EditText = itemView.findViewById(R.id.verse_card_title_EditText)
    val inputView: EditText = itemView.findViewById(R.id.verse_card_content_EditText)
    val pictureView: ImageView = itemView.findViewById(R.id.verse_card_picture_ImageView)
    val logoView: GroupImageTextLayout = itemView.findViewById(R.id.verse_card_qr_code_Layout)
    val appNameLabel: TextView = itemView.findViewById(R.id.verse_card_app_name_TextView)
    private var sink: ContentSink? = null

    init {
        titleView.addTextChangedListener(watcher { sink?.onTitle(it) })
        inputView.addTextChangedListener(watcher { sink?.onContent(it) })
    }

    fun setContentSink(sink: ContentSink) {
        this.sink = sink
    }

    override fun <T> bind(data: T) {
        val card = data as CardShareEntity
        val sink = this.sink
        this.sink = null
        titleView.setText(card.title)
        titleView.visibility = if (card.title.isEmpty()) View.GONE else View.VISIBLE
        inputView.setText(card.content)
        this.sink = sink
        pictureView.visibility = if (card.imageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!card.imageUrl.isNullOrEmpty()) ImageLoader.loadImage(pictureView, card.imageUrl, 0)
    }

    /** The card as shown; null while it is not laid out. */
    fun createBitmap(): Bitmap? = ImageUtils.captureViewBitmap(itemView, 0)

    private fun watcher(onText: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = onText(s.toString())
    }
}
