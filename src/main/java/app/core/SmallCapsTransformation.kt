package app.core

import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.TransformationMethod
import android.view.View

/** Shows the runs of a text that capitalizing small-caps spans mark ([TextSpanStyler.capitalizeSpanned]) in capitals. */
object SmallCapsTransformation : TransformationMethod {
    override fun getTransformation(source: CharSequence, view: View?): CharSequence {
        if (source !is Spanned) return source
        val chars = source.toString().toCharArray()
        for (span in source.getSpans(0, source.length, SmallCapsSpan::class.java)) {
            val start = source.getSpanStart(span)
            TextSpanStyler.capitalizeSpanned(source, start, source.getSpanEnd(span))?.toCharArray()?.copyInto(chars, start)
        }
        val shown = SpannableString(String(chars))
        TextUtils.copySpansFrom(source, 0, source.length, null, shown, 0)
        return shown
    }

    override fun onFocusChanged(view: View?, sourceText: CharSequence?, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) = Unit
}
