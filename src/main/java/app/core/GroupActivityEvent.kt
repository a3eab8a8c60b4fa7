package app.core

/** Posted on the EventBus when a group's activities changed (the practices page and the plan statistics reload). */
class GroupActivityEvent
