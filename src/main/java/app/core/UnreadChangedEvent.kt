package app.core

/** Posted on the EventBus when a sync changed the groups' unread counts. */
class UnreadChangedEvent
