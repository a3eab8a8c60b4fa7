package app.core

/** The audio a verse of a version is read from: the name of the version's first audio series ("" when the version has none). */
class VerseAudioSource(val usfm: String, val resourceId: String, val text: String) {
    companion object {
        fun create(usfm: String, resourceId: String) = VerseAudioSource(usfm, resourceId,
            ServiceLocator.database().audioSeriesDao().getSeriesByVersion(resourceId).firstOrNull()?.seriesName.orEmpty())
    }
}
