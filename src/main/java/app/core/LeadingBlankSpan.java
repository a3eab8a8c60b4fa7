package app.core;

import android.text.Spannable;
import android.text.Spanned;

/** Marks the blank a chapter's text may start with, which takes no width. */
public class LeadingBlankSpan {
    public static boolean isLeadingBlank(Spanned text) {
        return text.length() > 0 && text.getSpans(0, 1, LeadingBlankSpan.class).length > 0;
    }

    /** Marks the text's first character when it is a blank. */
    public static void apply(Spannable text, int flags) {
        if (text.length() > 0 && Character.isWhitespace(text.charAt(0))) {
            text.setSpan(new LeadingBlankSpan(), 0, 1, flags);
        }
    }
}
