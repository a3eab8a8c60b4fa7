package app.core

/** A signal the session raises for its listeners. */
class Trigger
