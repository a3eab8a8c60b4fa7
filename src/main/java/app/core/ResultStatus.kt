package app.core

/** Outcome of a sync or server call. */
enum class ResultStatus { Success, Failed, Busy }
