/*
 * Turns account data into display text: an avatar colour and initial, masked phone numbers and
 * emails, and a generated fallback name built from the user id. displayAccount and avatarText pick
 * a path by login contact type. They fall back to fallbackDisplayAccount when the account is blank
 * or to maskUnknown when it cannot be parsed. Phones go through splitPhone and then
 * maskPhoneNumber, and other masking works on grapheme clusters so an emoji or accented letter is
 * shown or hidden whole. The object keeps no mutable state.
 */
package com.beltelix.app.wedevotebible.model

import app.core.HexDigest

object AccountDisplayFormatter {
    /**
     * avatarBgColor picks an entry by byte sum modulo this list's size, so reordering or resizing
     * it changes every user's colour.
     */
    val AVATAR_PALETTE = listOf(
        "#B64B20",
        "#F97316",
        "#EAB308",
        "#40BF60",
        "#3B82F6",
        "#A855F7",
        "#EC4899",
    )

    private const val MASK = "****"
    private const val FALLBACK_ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789"

    fun avatarBgColor(userId: String): String {
        // Adds the UTF-8 bytes as unsigned values and reduces modulo the palette size at each
        // step, so the index stays in range: for "ab" (97, 98) the running value goes 6, then 104
        // % 7 = 6, giving index 6.
        val hash = userId.encodeToByteArray().fold(0) { acc, byte ->
            (acc + (byte.toInt() and 0xFF)) % AVATAR_PALETTE.size
        }
        return AVATAR_PALETTE[hash]
    }

    fun avatarText(
        displayName: String,
        accountType: Int,
        account: String,
        countryCode: String,
        userId: String,
    ): String {
        // A non-blank name wins, and because it is trimmed and non-empty its cluster list is
        // non-empty, so first() cannot throw.
        val trimmedName = displayName.trim()
        if (trimmedName.isNotEmpty()) {
            return graphemeClusters(trimmedName).first()
        }

        val trimmedAccount = account.trim()
        if (trimmedAccount.isNotEmpty()) {
            // For mobile accounts the initial is the first national digit; an unparseable number
            // falls back to 'u', the first letter of the generated name.
            return when (LoginContactType.fromValue(accountType)) {
                LoginContactType.Mobile ->
                    splitPhone(trimmedAccount, countryCode)?.nationalNumber?.take(1)
                        ?: fallbackDisplayAccount(userId).take(1)

                else -> graphemeClusters(trimmedAccount).first()
            }
        }

        // With both name and account blank the initial is always 'u' from the "user_" prefix.
        return fallbackDisplayAccount(userId).take(1)
    }

    fun displayAccount(
        accountType: Int,
        account: String,
        countryCode: String,
        userId: String,
    ): String {
        if (account.isBlank()) return fallbackDisplayAccount(userId)

        return when (LoginContactType.fromValue(accountType)) {
            LoginContactType.Mobile -> {
                // A number with a mismatched '+' prefix or non-digits is masked generically rather
                // than shown.
                val parts = splitPhone(account, countryCode) ?: return maskUnknown(account)
                val maskedPhone = maskPhoneNumber(parts.nationalNumber)
                // Without a country code only the masked national part appears, e.g.
                // "138****5678"; with one it reads "+86 138****5678".
                if (parts.countryCode.isEmpty()) maskedPhone else "${parts.countryCode} $maskedPhone"
            }

            LoginContactType.Email -> maskEmail(account) ?: maskUnknown(account)
            else -> maskUnknown(account)
        }
    }

    fun fallbackDisplayAccount(userId: String): String {
        // Reads the first four hex byte pairs, so the digest must be at least eight characters;
        // each byte picks a letter or digit modulo 36, e.g. "ff" = 255, 255 % 36 = 3, giving 'd'.
        val digest = HexDigest.of(userId.encodeToByteArray())
        return buildString {
            append("user_")
            repeat(4) { index ->
                val byte = digest.substring(index * 2, index * 2 + 2).toInt(16)
                append(FALLBACK_ALPHABET[byte % FALLBACK_ALPHABET.length])
            }
        }
    }

    // Splits text into user-perceived characters: flag pairs, combining marks and ZWJ sequences stay together.
    fun graphemeClusters(text: String): List<String> {
        if (text.isEmpty()) return emptyList()

        val codePoints = codePointsOf(text)
        val clusters = mutableListOf<String>()
        var index = 0

        while (index < codePoints.size) {
            val builder = StringBuilder()
            appendCodePoint(builder, codePoints[index])

            // Two adjacent regional indicators form one flag cluster; a lone one stays by itself.
            if (
                codePoints[index].isRegionalIndicator() &&
                index + 1 < codePoints.size &&
                codePoints[index + 1].isRegionalIndicator()
            ) {
                appendCodePoint(builder, codePoints[index + 1])
                index += 2
            } else {
                index += 1
            }

            // Extenders join the current cluster, and a zero-width joiner pulls in the next code
            // point as well, so joined emoji stay whole; a joiner at the very end starts its own
            // cluster.
            while (index < codePoints.size) {
                val codePoint = codePoints[index]
                if (codePoint.isExtender()) {
                    appendCodePoint(builder, codePoint)
                    index += 1
                } else if (codePoint == 0x200D && index + 1 < codePoints.size) {
                    appendCodePoint(builder, codePoint)
                    appendCodePoint(builder, codePoints[index + 1])
                    index += 2
                } else {
                    break
                }
            }

            clusters += builder.toString()
        }

        return clusters
    }

    fun maskEmail(account: String): String? {
        val trimmedAccount = account.trim()
        val atIndex = trimmedAccount.indexOf('@')
        // No '@', an empty local part or an empty domain gives null; only the first '@' splits, so
        // any later ones stay in the domain.
        if (atIndex <= 0 || atIndex == trimmedAccount.lastIndex) return null

        val localPart = trimmedAccount.substring(0, atIndex)
        val domain = trimmedAccount.substring(atIndex + 1)
        val characters = graphemeClusters(localPart)
        // One character is left unmasked; two to six keep the first, e.g. "bob" gives "b**"; seven
        // or more keep three in front and one at the end, e.g. "abcdefgh" gives "abc****h".
        val masked = when (characters.size) {
            1 -> localPart
            in 2..6 -> characters.first() + "*".repeat(characters.size - 1)
            else -> characters.take(3).joinToString(separator = "") + "*".repeat(characters.size - 4) + characters.last()
        }
        return "$masked@$domain"
    }

    /**
     * Counts chars, which for digit-only input from splitPhone are digits: "13812345678" gives
     * "138****5678", "12345" gives "1****5", "12" gives "1****", shorter gives "****".
     */
    fun maskPhoneNumber(nationalNumber: String): String = when {
        nationalNumber.length >= 8 ->
            nationalNumber.take(3) + MASK + nationalNumber.takeLast(4)

        nationalNumber.length >= 3 ->
            nationalNumber.take(1) + MASK + nationalNumber.takeLast(1)

        nationalNumber.length == 2 ->
            nationalNumber.take(1) + MASK

        else -> MASK
    }

    fun maskUnknown(account: String): String {
        val visibleCharacters = graphemeClusters(account.trim())
        // At most the first character is shown before a fixed mask, so the account's length is not
        // revealed.
        return if (visibleCharacters.size <= 1) MASK else visibleCharacters.first() + MASK
    }

    data class PhoneParts(
        val countryCode: String,
        val nationalNumber: String
    )

    fun normalizeCountryCode(raw: String): String {
        /**
         * Drops one leading '+' and all non-digits, e.g. " +86" gives "+86"; input with no digits
         * gives an empty string.
         */
        val digits = raw.trim().removePrefix("+").filter(Char::isDigit)
        return if (digits.isEmpty()) "" else "+$digits"
    }

    fun splitPhone(
        account: String,
        countryCode: String
    ): PhoneParts? {
        val normalizedCountryCode = normalizeCountryCode(countryCode)
        // "+1 (555) 123-4567" with code "1" compacts to "+15551234567" and yields national number
        // "5551234567".
        val compactAccount = account.trim()
            .filterNot { it in setOf(' ', '-', '(', ')') }

        val nationalNumber = if (compactAccount.startsWith("+")) {
            // A '+'-prefixed number is accepted only when it starts with the given country code;
            // otherwise it is rejected rather than split by guess.
            if (normalizedCountryCode.isEmpty() || !compactAccount.startsWith(normalizedCountryCode)) {
                return null
            }
            compactAccount.removePrefix(normalizedCountryCode)
        } else {
            // Without a leading '+' the whole string is national, yet the normalized country code
            // is still attached to the result.
            compactAccount
        }

        if (nationalNumber.isEmpty() || nationalNumber.any { !it.isDigit() }) {
            return null
        }

        return PhoneParts(
            countryCode = normalizedCountryCode,
            nationalNumber = nationalNumber
        )
    }

    private fun codePointsOf(text: String): IntArray {
        val codePoints = ArrayList<Int>(text.length)
        var index = 0
        while (index < text.length) {
            val current = text[index]
            // A valid surrogate pair becomes one supplementary code point; an unpaired surrogate
            // is kept as its own value so no input is dropped.
            if (
                current.isHighSurrogate() &&
                index + 1 < text.length &&
                text[index + 1].isLowSurrogate()
            ) {
                codePoints += 0x10000 + ((current.code - 0xD800) shl 10) + (text[index + 1].code - 0xDC00)
                index += 2
            } else {
                codePoints += current.code
                index += 1
            }
        }
        return codePoints.toIntArray()
    }

    private fun appendCodePoint(builder: StringBuilder, codePoint: Int) {
        // Reverses the pairing in codePointsOf: BMP values go in as one char, larger ones are
        // split back into high and low surrogates.
        if (codePoint <= 0xFFFF) {
            builder.append(codePoint.toChar())
        } else {
            val value = codePoint - 0x10000
            builder.append(((value shr 10) + 0xD800).toChar())
            builder.append(((value and 0x3FF) + 0xDC00).toChar())
        }
    }

    /**
     * The 26 regional indicator symbols, which form flags in pairs.
     */
    private fun Int.isRegionalIndicator(): Boolean = this in 0x1F1E6..0x1F1FF

    // Code points that attach to the preceding character (combining marks, variation selectors, skin tones).
    private fun Int.isExtender(): Boolean =
        this in 0x0300..0x036F ||
            this in 0xFE00..0xFE0F ||
            this in 0xE0100..0xE01EF ||
            this in 0x1F3FB..0x1F3FF ||
            this == 0x20E3 ||
            this in 0x1AB0..0x1AFF ||
            this in 0x1DC0..0x1DFF ||
            this in 0x20D0..0x20FF ||
            this in 0x0483..0x0489 ||
            this in 0x0591..0x05BD ||
            this in 0x0610..0x061A ||
            this in 0x064B..0x065F ||
            this in 0x3099..0x309A
}
