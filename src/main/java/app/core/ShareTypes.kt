package app.core

/** What a verse card being shared comes from (the share card's "shareType" extra). */
object ShareTypes {
    const val DEFAULT = 0
    const val HOME_VERSE = 1
    const val DAILY_SENTENCE = 2
}
