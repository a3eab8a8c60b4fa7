package app.core

/** A login's progress as the session keeps it. */
class LoginState
