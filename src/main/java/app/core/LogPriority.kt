package app.core

/** Priority of a log message, lowest first. */
enum class LogPriority {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    ASSERT,
}
