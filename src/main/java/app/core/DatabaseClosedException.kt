package app.core

/**
 * Thrown when the database connection is closed.
 */
class DatabaseClosedException : IllegalStateException("Database connection is closed")
