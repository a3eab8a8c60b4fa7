package app.core

/** The inline tip for a server message about a typed value (the invitation code); "" for any other message. */
fun SearchKeys.inputErrorMessage(message: String?): String =
    if (message?.contains("invitation", ignoreCase = true) == true) LocalizedStrings.invitationCodeInvalidLabel else ""
