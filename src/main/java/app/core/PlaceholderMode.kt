package app.core

/** What of the reader's pages to rebuild for plan articles not loaded yet: nothing, only those pages, or all. */
enum class PlaceholderMode { None, PlaceholdersOnly, All }
