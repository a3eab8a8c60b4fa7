package app.core

/** Provides the session's account store. */
class AccountProvider
