package app.core;

import android.text.Spanned;

/** Marks the blank a chapter's text may start with, which takes no width. */
public class LeadingBlankSpan {
    public static boolean isLeadingBlank(Spanned text) {
        return text.length() > 0 && text.getSpans(0, 1, LeadingBlankSpan.class).length > 0;
    }
}
