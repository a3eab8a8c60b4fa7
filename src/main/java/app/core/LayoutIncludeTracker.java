/*
 * Tells whether a layout root being inflated comes from an include tag. It keeps a stack of weak
 * references to earlier root parsers, prunes those that have ended or been collected, and checks
 * whether the top survivor sits on an include start tag.
 */
package app.core;

import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LayoutIncludeTracker {

    /**
     * Weak references let finished parsers be garbage collected; a cleared reference reads as null
     * and is pruned like an ended parser.
     */
    public final Deque<WeakReference<XmlPullParser>> parserStack = new ArrayDeque<>();

    public static boolean isEndOrNull(XmlPullParser parser) {
        try {
            return parser == null || parser.getEventType() == XmlPullParser.END_TAG
                    || parser.getEventType() == XmlPullParser.END_DOCUMENT;
        } catch (XmlPullParserException e) {
            return true;
        }
    }

    /**
     * Pops from the top until it finds a parser that is still open, and leaves that parser on the
     * stack; an empty or fully pruned stack gives null.
     */
    public static XmlPullParser findActiveParser(Deque<WeakReference<XmlPullParser>> stack) {
        while (!stack.isEmpty()) {
            WeakReference<XmlPullParser> ref = stack.peek();
            XmlPullParser parser = ref.get();
            if (!isEndOrNull(parser)) {
                return parser;
            }
            stack.pop();
        }
        return null;
    }

    public static boolean isNestedInclude(XmlPullParser self,
                                           XmlPullParser parent) {
        try {
            if (parent == null || self == parent || parent.getEventType() != XmlPullParser.START_TAG) {
                return false;
            }
            return "include".equals(parent.getName());
        } catch (XmlPullParserException ignored) {
            return false;
        }
    }

    // True when a layout root is being inflated from an <include> tag of a still active parser.
    public boolean trackInclude(AttributeSet attr) {
        if (attr instanceof XmlPullParser) {
            XmlPullParser xmlPullParser = (XmlPullParser) attr;

            // Depth 1 means the parser is at the layout's root element; deeper elements are
            // ignored and never pushed.
            if (xmlPullParser.getDepth() == 1) {
                XmlPullParser parent = findActiveParser(parserStack);

                // Pushed only after the lookup, so the new parser can never be found as its own
                // parent.
                parserStack.push(new WeakReference<>(xmlPullParser));

                return isNestedInclude(xmlPullParser, parent);
            }
        }

        return false;
    }
}
