package app.core

/** Posted on the EventBus when the user signs out. */
class LogoutEvent
