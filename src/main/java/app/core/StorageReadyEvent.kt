package app.core

/** Posted on the EventBus when an app that had no storage configured gets its databases ready. */
class StorageReadyEvent
