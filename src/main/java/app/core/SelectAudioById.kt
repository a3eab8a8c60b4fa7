/*
 * Holds one audio row selected by id; every column, from album id to lyrics and credits, is
 * nullable.
 */
package app.core

data class SelectAudioById(
    val album_id: Long?,
    val chapter_usfm: String?,
    val audio_name: String?,
    val file_id: String?,
    val composer: String?,
    val artist: String?,
    val lyric: String?,
    val lyric_text: String?,
    val lyricist: String?,
)
