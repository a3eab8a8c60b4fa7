package app.core

/** What a row of a group card asks of the user: review join requests, or join a practice. */
enum class TodoAction {
    Review,
    JoinPractice,
}
