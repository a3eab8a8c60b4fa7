package app.core

/** How urgently a sync module's queued tasks should run (SyncModule.priority). */
enum class SyncPriority { High, Low }
