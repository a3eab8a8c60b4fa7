package app.core

/** What the user does with a prayer item (subject): the actions of its menu, editor and wall. */
enum class PrayerAction {
    Pray,
    Edit,
    WriteProgress,
    MarkGrace,
    MarkAnswered,
    SendWord,
    EditWord,
    ShareToGroups,
    Pause,
    Resume,
    RemoveFromList,
    Delete,
}
