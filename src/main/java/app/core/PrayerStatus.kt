package app.core

/** A group request's state on its wall: open, taken down, or ended (answered or graced). */
enum class PrayerStatus { Open, Withdrawn, Ended }

/** Words others wrote for my request: none, some, or new since I last looked. */
enum class WordsState { None, Some, New }
