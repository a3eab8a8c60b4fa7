package app.core

/** Posted on the EventBus when prayer practices or items changed locally. */
class PrayDataChangedEvent
