/*
 * Static text helpers exposed to Java through JvmStatic. They build group-message action text and
 * prayer invites, parse numbers with defaults, and resolve resource names through ServiceLocator
 * repositories. Others build indent and keyword-highlight spans for TextViews, theme and language
 * URL query fragments, and percent strings, and mirror brackets for right-to-left display.
 * Right-to-left choices combine LanguageUtils.isArabicDisplay with containsRtlText. actionText
 * hands prayer-practice messages to formatPrayInvite, which looks up frame names. highlightKeyword
 * and highlightKeywords take match ranges from BibleTextMatcher and pass them to applyColorSpans.
 */
package app.core

import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.beltelix.app.wedevotebible.model.GroupActionType
import com.beltelix.app.wedevotebible.model.GroupMessage
import com.beltelix.app.wedevotebible.model.ResourceEntity
import java.util.Locale
import kotlin.math.roundToInt

object SearchKeys {

    /**
     * The frameName lookup is a parameter, so a caller can replace the repository query. A missing
     * frame id or name yields an empty label, which is still inserted into the template before the
     * ends are trimmed.
     */
    @JvmStatic
    fun formatPrayInvite(
        groupMessage: GroupMessage,
        frameName: (String) -> String? = { lookupFrameName(it) },
    ): String {
        val frameId = groupMessage.prayPracticeInviteFrameId()
        val frameLabel = frameId?.let { frameName(it) }?.trim().orEmpty()
        val text = String.format(Strings.invitesYouToPray, frameLabel)
        // Without a frame name, strip the leftover separator and spaces at both ends
        return if (frameLabel.isEmpty()) text.trim { it == '·' || it.isWhitespace() } else text
    }

    /**
     * Returns null when the repository has no frame for the id.
     */
    @JvmStatic
    fun lookupFrameName(it: String) =
        ServiceLocator.prayRepository().getFrame(it)?.frameName

    /**
     * Joins the lines in reverse order with single spaces, e.g. "a\nb\nc\n" gives "c b a", and
     * empty input gives "". Empty lines in the middle are kept, so "a\n\nb" gives "b  a" with two
     * spaces.
     */
    @JvmStatic
    fun joinLinesReversed(originString: String): String {
        // Trailing empty lines are dropped before reversing
        val tempArrays = originString.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray<String>()
        return if (tempArrays.size == 0) "" else StringBuilder(
            tempArrays[tempArrays.size - 1]
        ).apply {
            var i = tempArrays.size - 2
            while (i >= 0) {
                append(" ").append(tempArrays[i]);i--
            }
        }.toString()
    }


    /**
     * Trims before parsing, so " 42 " gives 42. Null or empty text returns defaultNumber directly.
     * Whitespace-only, non-numeric or out-of-range text also returns it, after the parse
     * exception's stack trace is printed.
     */
    @JvmStatic
    fun parseIntOrDefault(str: String?, defaultNumber: Int): Int {
        try {
            if (str != null && str.isNotEmpty()) {
                return str.trim().toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultNumber
    }


    /**
     * Same rules as parseIntOrDefault, with Long range.
     */
    @JvmStatic
    fun parseLongOrDefault(str: String?, defaultNumber: Long): Long {
        try {
            if (str != null && str.isNotEmpty()) {
                return str.trim().toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultNumber
    }

    /**
     * In Arabic display, RtlLeadingMarginSpan indents 15dp for text with RTL characters and 30dp
     * otherwise. Outside Arabic display, LTR text gets a 30dp standard leading margin. RTL text
     * gets no span but 30dp left padding on the view. text must be non-null, since both branches
     * force-unwrap it.
     */
    @JvmStatic
    fun setIndentedText(
        view: TextView,
        text: String?
    ) {
        val indentSpan: Any? = if (LanguageUtils.isArabicDisplay()) {
            if (containsRtlText(text!!)) {
                RtlLeadingMarginSpan(DpConverter.dpToPx(15))
            } else {
                RtlLeadingMarginSpan(DpConverter.dpToPx(30))
            }
        } else {
            if (containsRtlText(text!!)) {
                null
            } else {
                LeadingMarginSpan.Standard(DpConverter.dpToPx(30), 0)
            }
        }
        
        // Only the no-span branch sets padding; the span branches leave the view's existing
        // padding as it is.
        if (indentSpan != null) {
            val spannableString = SpannableString(text)
            // The span covers the whole string, so every paragraph in it gets the margin.
            spannableString.setSpan(indentSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            view.text = spannableString
        } else {
            view.text = text
            view.setPadding(DpConverter.dpToPx(30), 0, 0, 0)
        }
    }

    /**
     * Falls back in order: non-blank resourceName, then non-blank resourceAbbrName, then
     * resourceId, and an empty string for a null entity or null id.
     */
    @JvmStatic
    fun resourceDisplayName(resourceEntity: ResourceEntity?): String {
        resourceEntity?.resourceName?.takeIf { it.isNotBlank() }?.let { return it }
        resourceEntity?.resourceAbbrName?.takeIf { it.isNotBlank() }?.let { return it }
        return resourceEntity?.resourceId.orEmpty()
    }

    /**
     * Only the first id of a combined list is looked up; if the repository call throws, the id
     * itself is returned as the name.
     */
    @JvmStatic
    fun resolveResourceName(resourceId: String?): String {
        val id = firstNonEmptyId(resourceId)
        if (id.isEmpty()) return ""
        return try { resourceDisplayName(ServiceLocator.bookRepository.getResource(id)) } catch (e: Exception) { id }
    }

    /**
     * Starts with & so it can be appended after existing query parameters.
     */
    @JvmStatic
    fun languageQuery(): String = "&lang=${LanguageUtils.toWebLanguageCode()}"

    /**
     * A leading emoji goes through Emoji.takeEmoji with count 1 instead of taking a single UTF-16
     * unit; otherwise the first char is returned, uppercased by default. Any Throwable is logged
     * and turns into an empty string.
     */
    @JvmStatic
    fun firstCharacter(text: String, upperCase: Boolean = true): String {
        if (text.isEmpty()) {
            return ""
        }
        try {
            return if (Emoji.isEmoji(text, 0)) {
                Emoji.takeEmoji(text, 1).toString()
            } else if (upperCase) {
                text[0].uppercaseChar().toString()
            } else {
                text.substring(0, 1)
            }
        } catch (e: Throwable) {
            AppLogger.error("Failed to get first char or Emoji", e, "StringUtils")
        }
        return ""
    }

    /**
     * Colors every range that BibleTextMatcher.matchKeyword reports for keyString in content, on a
     * new SpannableString.
     */
    @JvmStatic
    fun highlightKeyword(keyString: String, content: String, color: Int): Spannable {
        val keywordSpan = SpannableString(content)
        applyColorSpans(keywordSpan, BibleTextMatcher.matchKeyword(content, keyString), color)
        return keywordSpan
    }

    /**
     * Works like highlightKeyword, but the ranges come from matching several keys against the
     * verse and its displayed content.
     */
    @JvmStatic
    fun highlightKeywords(
        keyStrings: ArrayList<String>,
        verse: BibleVerseEntity,
        content: String,
        color: Int
    ): Spannable {
        val keywordSpan = SpannableString(content)

        applyColorSpans(keywordSpan, BibleTextMatcher.matchVerse(verse, content, keyStrings), color)
        return keywordSpan
    }

    /**
     * Each range gets its own ForegroundColorSpan. EXCLUSIVE_EXCLUSIVE leaves text inserted at
     * either edge uncolored. Ranges must lie within the spannable, or setSpan throws.
     */
    fun applyColorSpans(keywordSpan: Spannable, ranges: Collection<BibleTextMatcher.MatchRange>, color: Int) {
        for (range in ranges) {
            keywordSpan.setSpan(
                ForegroundColorSpan(color),
                range.start,
                range.end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Maps server error codes to messages; 1900, 1901 and 1904 share the invalid-code text, and
     * any unlisted code yields an empty string.
     */
    @JvmStatic
    fun errorMessageFor(errorCode: Int): String = when (errorCode) {
        1900, 1901, 1904 -> LocalizedStrings.invitationCodeInvalidLabel
        1902 -> LocalizedStrings.invitationCodeUsedLabel
        1903 -> LocalizedStrings.invitationCodeExpiredLabel
        604 -> Strings.tooManyAttempts()
        else -> ""
    }

    /**
     * Zero and negative counts both show the nobody-finished text. Locale.US keeps the digits
     * ASCII when a count such as 3 is formatted into peopleFinishedToday.
     */
    @JvmStatic
    fun countLabel(count: Int): String {
        if (count <= 0) {
            return LocalizedStrings.noOneFinishedToday
        } else if (count == 1) {
            return LocalizedStrings.labelOnePersonFinishedToday()
        } else {
            return String.format(Locale.US, LocalizedStrings.peopleFinishedToday, count)
        }
    }

    /**
     * Unlike setIndentedText, this always adds a span and follows only the display language, not
     * the text's direction; first is in dp.
     */
    @JvmStatic
    fun createIndentSpan(text: String?, first: Int): SpannableString {
        val span: Any = if (LanguageUtils.isArabicDisplay()) {
            RtlLeadingMarginSpan(DpConverter.dpToPx(first))
        } else {
            LeadingMarginSpan.Standard(DpConverter.dpToPx(first), 0)
        }
        val spannableString = SpannableString(text)
        spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * The & form appends to an existing query, and themeQuery's ? form starts one.
     */
    @JvmStatic
    fun themeQueryParam(): String = "&theme=${if (ThemeUtils.isLightTheme()) "light" else "dark"}"

    @JvmStatic
    fun themeQuery(): String = "?theme=${if (ThemeUtils.isLightTheme()) "light" else "dark"}"

    /**
     * Treats "&&" like a comma and returns the first non-empty piece, e.g. "&&b1,c2" gives "b1";
     * an id with neither separator comes back unchanged.
     */
    fun firstNonEmptyId(resourceId: String?): String {
        if (resourceId.isNullOrEmpty()) return ""
        if (!resourceId.contains(",") && !resourceId.contains("&&")) return resourceId
        return resourceId.replace("&&", ",")
            .split(",")
            .firstOrNull { it.isNotEmpty() }
            .orEmpty()
    }

    /**
     * Any action type without a branch falls to the empty string. PrayPracticeStart and Transfer
     * are the only cases that build text from the message itself.
     */
    @JvmStatic
    fun actionText(groupMessage: GroupMessage): String {
        return when (groupMessage.actionTypeEnum) {
            GroupActionType.Invite -> {
                LocalizedStrings.inviteJoinGroup
            }

            GroupActionType.Request -> {
                Strings.applyJoinGroupLabel
            }

            GroupActionType.Agree -> {
                Strings.approveJoinGroupLabel
            }

            GroupActionType.Refuse -> {
                Strings.denyJoinGroupLabel
            }

            GroupActionType.Assign -> {
                LocalizedStrings.grantAdminInTheGroup
            }

            GroupActionType.Revoke -> {
                LocalizedStrings.label_revoke_admin_in_the_group()
            }

            GroupActionType.Join -> {
                LocalizedStrings.joinYourGroup
            }

            GroupActionType.Quit -> {
                LocalizedStrings.label_leave_your_group()
            }

            GroupActionType.Remove -> {
                LocalizedStrings.removeYouFromGroup
            }

            GroupActionType.Like -> {
                Strings.labelLikedYourPost
            }

            GroupActionType.PrayPracticeStart -> {
                formatPrayInvite(groupMessage)
            }

            GroupActionType.Comment -> {
                Strings.commentYourPostLabel
            }

            GroupActionType.Reply -> {
                LocalizedStrings.labelReplyYourComment
            }

            GroupActionType.Delete -> {
                Strings.labelDeletedGroup
            }

            GroupActionType.Transfer -> {
                // extraInfo fills the template, and a null value becomes an empty string.
                String.format(
                    LocalizedStrings.becomeGroupOwnerLabel,
                    groupMessage.extraInfo.orEmpty()
                )
            }

            GroupActionType.Upgrade -> {
                LocalizedStrings.message_upgraded_share_plan_to_group()
            }

            GroupActionType.Active -> {
                LocalizedStrings.messageCommunityFeaturesActive()
            }

            GroupActionType.AnnouncementCreate -> {
                LocalizedStrings.adminPostAnnouncement
            }

            GroupActionType.AnnouncementUpdate -> {
                LocalizedStrings.adminUpdateAnnouncement
            }

            GroupActionType.PraySubjectPrayed -> {
                LocalizedStrings.labelSomeonePrayedForYou
            }

            GroupActionType.PraySubjectWord -> {
                LocalizedStrings.labelLeftYouAWord()
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Parses markup and entities and keeps only the plain text, e.g. "<b>a</b> &amp; b" becomes "a
     * & b".
     */
    @JvmStatic
    fun stripHtml(text: String): String {
        return Html.fromHtml(text).toString()
    }

    /**
     * Accepts only what toInt parses: an optional sign and digits within Int range, with no
     * surrounding spaces, so "2147483648" and " 1" are both false.
     */
    @JvmStatic
    fun isInteger(str: String): Boolean {
        return try {
            str.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * Checks each UTF-16 unit against 0x0590..0x06FF, the Hebrew and Arabic Unicode blocks;
     * characters outside that range do not count.
     */
    @JvmStatic
    fun containsRtlText(text: String): Boolean {
        for (i in text.indices) {
            val char = text[i]
            if (char.code in 0x0590..0x06FF) {
                return true
            }
        }
        return false
    }

    /**
     * Multiplies by 100 unless told not to, clamps to 0..100, and drops the decimal when
     * one-decimal rounding ends in .0. So 0.1234 gives "12.3%", 0.5 gives "50%" and 1.7 gives
     * "100%".
     */
    @JvmStatic
    fun formatPercent(
        number: Double,
        withSign: Boolean = true,
        isInParagraph: Boolean = false,
        needMultiplyByHundred: Boolean = true
    ): String {
        val isArabic = LanguageUtils.isArabicDisplay()
        // For Arabic text inside a paragraph the sign goes before the number; each %% becomes one
        // literal % after formatting.
        val template = if (isArabic && isInParagraph) {
            (if (withSign) "%%" else "") + "%.1f"
        } else {
            "%.1f" + (if (withSign) "%%" else "")
        }
        val number = if (needMultiplyByHundred) number * 100 else number
        val clamped = number.coerceIn(0.0, 100.0)
        // A value that rounds to a whole number is shown without decimals
        return if (
            String.format(Locale.US, "%.1f", clamped).endsWith(".0")
        ) {
            // Rounding can carry up: 99.96 formats as "100.0", so the whole-number branch prints
            // 100.
            String.format(Locale.US, template.replace("%.1f", "%d"), clamped.roundToInt())
        } else {
            String.format(Locale.US, template, clamped)
        }
    }
    /**
     * Clamps to 0..1 and scales to a one-decimal percentage without a sign, e.g. 0.256f gives
     * "25.6".
     */
    fun formatProgress(progress: Float): String {
        return String.format(
            Locale.US,
            "%.1f",
            progress.coerceIn(0f, 1f) * 100
        )
    }
    /**
     * These extensions are members of SearchKeys, so they can only be called within its scope or
     * with it as receiver.
     */
    fun Char.isAsciiLetter(): Boolean {
        return this in 'A'..'Z' || this in 'a'..'z'
    }

    fun Char.isAsciiDigit(): Boolean = this in '0'..'9'

    /**
     * The verse text is followed directly by the reference and the abbreviated resource name in
     * parentheses, with no space before the parenthesis.
     */
    @JvmStatic
    fun formatVerseCitation(
        entity: BibleVerseEntity,
        resourceEntity: ResourceEntity,
    ): String {
        val content = entity.content
        val ref = VerseRef.formatVerseReference(entity, resourceEntity.resourceId)
        val sourceFormatted = resourceEntity.resourceAbbrName
        return "$content($ref $sourceFormatted)"
    }

    /**
     * Swaps ( with ) and « with » in one pass, and when convertNumber is set passes each ASCII
     * digit through FileSizeFormatter.convertDigit. Each index is visited once, so a swapped char
     * is never swapped back.
     */
    @JvmStatic
    fun flipBrackets(text: String, convertNumber: Boolean): String {
        val builder = StringBuilder(text)
        for (i in builder.indices) {
            val char = builder[i]
            if (char == '(') {
                builder.setCharAt(i, ')')
            } else if (char == ')') {
                builder.setCharAt(i, '(')
            } else if (convertNumber && char.isAsciiDigit()) {
                builder.setCharAt(i, FileSizeFormatter.convertDigit(char))
            } else if (char == '\u00BB') {
                builder.setCharAt(i, '\u00AB')
            } else if (char == '\u00AB') {
                builder.setCharAt(i, '\u00BB')
            }
        }
        return builder.toString()
    }
}
