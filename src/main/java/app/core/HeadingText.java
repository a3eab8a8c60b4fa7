package app.core;

import android.text.SpannableString;

/** A heading's text, with the title spans it was set with. */
public class HeadingText extends SpannableString {
    public HeadingText(CharSequence source) {
        super(source);
    }
}
