package app.core

// The '@' format tokens of the translated texts (LocalizedStrings.resolveTokens): texts shared
// with the iOS app write their arguments as "%@" or "%1$@"; on Android they become "%s" / "%1$s".

private val FORMAT_TOKEN_PATTERN = Regex("%(\\d+\\$)?@")

/** The pattern of one '@' argument token, with its optional "n$" position as group 1. */
fun getFormatPattern(): Regex = FORMAT_TOKEN_PATTERN

/** The String.format placeholder for a matched '@' token, keeping its position. */
fun MatchResult.toFormatPlaceholder(): String = "%" + groupValues[1] + "s"
