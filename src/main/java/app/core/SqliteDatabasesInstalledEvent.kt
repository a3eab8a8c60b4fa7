package app.core

/** Posted on the EventBus once the local databases are installed. */
class SqliteDatabasesInstalledEvent
