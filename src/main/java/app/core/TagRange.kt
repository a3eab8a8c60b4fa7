package app.core

import com.beltelix.app.wedevotebible.model.FormattedTextRangeEntity

/** A format range HtmlTextParser is building: where it starts in the text (-1 while closed), its length and its id (link target, footnote or cell). */
internal data class TagRange(val format: String, var start: Int = -1, var length: Int = 0, var id: String = "") {
    fun toEntity(): FormattedTextRangeEntity = FormattedTextRangeEntity(location = start, length = length, format = format, data = id)
}
