/*
 * bind casts the item view to ImageView and the bound object to Int, then sets it as the image
 * resource; any other types throw ClassCastException.
 */
package app.core

import android.view.ViewGroup
import android.widget.ImageView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder

class ShareThumbnailViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.adapter_share_thumbnail_layout) {
    override fun <T> bind(`object`: T) {
        (itemView as ImageView).setImageResource(`object` as Int)
    }
}
