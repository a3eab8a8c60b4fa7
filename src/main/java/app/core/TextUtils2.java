/*
 * Lowercases text with Locale.ROOT, with null giving "", trims the lowercased text, and escapes
 * XML through MarkupEscaper in xml syntax mode.
 */
package app.core;

import java.util.Locale;

public final class TextUtils2 {

    public static String lowerOrEmpty(String str) {
        return str != null ? str.toLowerCase(Locale.ROOT) : "";
    }

    public static String trimLower(String str) {
        return lowerOrEmpty(str).trim();
    }

    public static String escapeXml(String str) {
        return MarkupEscaper.escape(str, MarkupDocument.OutputOptions.SyntaxMode.xml);
    }
}
