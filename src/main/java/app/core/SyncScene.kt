package app.core

/** The moments at which the app syncs its data with the server (EpisodePlayer.doSyncScene). */
enum class SyncScene { Startup, Foreground, Scheduled, Login, Logout, LanguageChanged }
