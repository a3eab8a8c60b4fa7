package app.core;

import android.text.Spanned;
import android.text.TextPaint;

public class TextLayoutBuilder2 {

    public TextPaint textpaint;
    public float token;
    public CharSequence str;

    public TextLayoutBuilder2(TextPaint textpaint, float token) {
        this.textpaint = textpaint;
        this.token = token;
    }

    /**
     * Word characters are ASCII letters and digits, hyphen, U+2019, U+0590 to U+06FF except
     * U+061F, and surrogate halves. Including surrogates keeps both halves of a supplementary
     * character in one run.
     */
    public final boolean isWordChar(char c) {
        if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
                 || (c >= 'A' && c <= 'Z') || c==8217 || c=='-') {
            return true;
        }
        else if (c >= 0x0590 && c <= 0x06FF && c != 0x061F) {
            return true;
        } else if (c >= 0xD800 && c <= 0xDFFF) {
            return true;
        }
        return false;
    }

    public void setText(CharSequence str) {
        this.str = str;
    }

    public LineBreakingList buildLayout(float height, float width) {
        LineBreakingList layoutHelper = new LineBreakingList(this.textpaint, this.token, height, width);
        return fillLayout(layoutHelper);
    }

    /**
     * setText must have run first. The subSequence result is cast to Spanned, so the text must be
     * a type whose subSequence returns Spanned, such as SpannableString.
     */
    public final LineBreakingList fillLayout(LineBreakingList layoutHelper) {
        int start = 0;
        int len = str.length();
        while (start < len) {
            int i = start + 1;
            // Keep runs of word characters together unless the layout has a paragraph span.
            if (isWordChar(str.charAt(start)) && !layoutHelper.hasParagraphSpan()) {
                while (i < len && isWordChar(str.charAt(i))) {
                    i++;
                }
            }
            // Each chunk is passed with its start offset in the full text.
            layoutHelper.appendText((Spanned) str.subSequence(start, i), start);
            start = i;
        }
        return layoutHelper;
    }
}
