package app.core

/**
 * Format language name into the localized label
 */
fun formatLanguageName(languageName: String): String {
    val format = Strings.labelFollowsLanguage
    return String.format(format, languageName)
}

/**
 * Resolve the actual content language code
 */
fun resolveContentLanguage(
    selectedAppLanguage: String,
    selectedContentLanguage: String
): String {
    // The "__follow_system__" sentinel derives the content language from the app language instead
    // of using it literally.
    return if (selectedContentLanguage == "__follow_system__") {
        LanguageUtils.contentLanguageFor(selectedAppLanguage)
    } else {
        selectedContentLanguage
    }
}

/**
 * Check if a Bible version is selected and the selection is not ignored
 */
fun isBibleVersionSelected(
    ignoreSelection: Boolean,
    selectedBibleVersionId: String
): Boolean {
    // An empty id counts as no selection.
    return !ignoreSelection && selectedBibleVersionId.isNotEmpty()
}
