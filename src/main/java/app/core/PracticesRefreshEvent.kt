package app.core

/** Posted on the EventBus when a practice was ended or left, so the practices lists reload. */
class PracticesRefreshEvent
