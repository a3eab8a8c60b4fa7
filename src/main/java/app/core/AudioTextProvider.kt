package app.core

/** The Bible text an audio Bible track reads, as the player screen shows it (through the SDK's AudioPlayBl). */
object AudioTextProvider {
    /** The Bible resource holding series [seriesId]'s text; empty when there is none. */
    fun getTextById(playBl: AudioPlayBl, seriesId: Long): String = playBl.resolveResourceName(seriesId.toInt())

    /** The verses of [chapterUsfm] in resource [textPath], one paragraph each. */
    suspend fun getText(playBl: AudioPlayBl, textPath: String, chapterUsfm: String): String =
        playBl.getAudioBibleText(textPath, chapterUsfm)
}
