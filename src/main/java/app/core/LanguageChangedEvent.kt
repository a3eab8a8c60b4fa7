package app.core

/** Posted on the event bus when the content language changes; the home audio tab reloads for it. */
class LanguageChangedEvent
