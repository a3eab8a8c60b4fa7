/*
 * Tests a character sequence against a filter context, with one flag.
 */
package app.core;

public interface TextFilter {
    boolean matches(CharSequence charSequence, FilterContext filterContext, boolean z);
}
