/*
 * Loads one stylesheet from the app's assets into a map from selector text to CssElement, then
 * answers style queries against that map. getInstance keeps one parser and rebuilds it when a
 * different asset name is requested. The constructor reads the asset, passes its text to
 * loadCSSText, then publishes the body color to ThemeColors.defaultColor. Lookups are exact
 * matches on keys such as "p", "p.note" or "ol ol". The list helpers pick a style by nesting depth
 * and format item numbers.
 */
package com.beltelix.app.wedevotebible.tools.textengine.css;

import app.core.ThemeColors;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CSSParser {
    static CSSParser instance = null;
    static String currentCssName = "";
    private HashMap<String, CssElement> cssMap = new HashMap<>();

    /**
     * Returns the cached parser when the name matches; otherwise it builds and caches a new one
     * for that asset.
     */
    public static synchronized CSSParser getInstance(Context context, String cssName) {
        if (instance == null || !currentCssName.equals(cssName)) {
            currentCssName = cssName;
            instance = new CSSParser(context, cssName);
        }
        return instance;
    }

    private CSSParser(Context context, String cssName) {
        if (!cssName.isEmpty()) {
            String cssText = "";
            try {
                InputStream in = context.getResources().getAssets().open(cssName);
                // Reads available() bytes in one read and decodes them as UTF-8. On any failure
                // cssText stays empty and the map ends up empty.
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer);
                cssText = new String(buffer, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadCSSText(cssText);
        }
        // Runs after loading. With no body rule it reassigns the current default, and a body rule
        // without a color gives ThemeColors.defaultTextColor.
        ThemeColors.defaultColor = getTextColor("body");
    }

    /**
     * Selectors run from pos to the opening brace, and declarations run up to the closing brace.
     * For "h1, h2 { color: red }" both trimmed keys map to one CssElement.
     */
    private void addElement(String style, int pos, int endOfStyle, int endElement) {
        String[] tags = style.substring(pos, endOfStyle).split(",");
        String attributesString = style.substring(endOfStyle + 1, endElement);
        CssElement element = new CssElement(attributesString);
        for (String tag : tags) {
            tag = tag.trim();
            CssElement old_element = cssMap.get(tag);
            if (old_element == null) {
                cssMap.put(tag, element);

            } else {
                // A repeated selector keeps both rules with the new attributes first, so
                // first-match getters see the later rule.
                element.merge(old_element);
                cssMap.put(tag, element);
            }
        }
    }

    /**
     * Clears first, so each call replaces the previous rules.
     */
    public void loadCSSText(String text) {
        cssMap.clear();
        int pos = 0;

        // strip /* ... */ comments; an unclosed comment leaves the map empty
        StringBuilder cssData = new StringBuilder();
        int len = text.length();
        int endPos = 0;
        for (; ; ) {
            int beginPos = text.indexOf("/*", endPos);
            if (beginPos >= 0) {
                int commentEnd = text.indexOf("*/", beginPos);
                if (commentEnd < 0) {
                    return;
                }
                cssData.append(text.substring(endPos, beginPos));
                endPos = commentEnd + 2;
            } else {
                break;
            }
        }
        if (endPos < len) {
            cssData.append(text.substring(endPos));
        }
        String cssText = cssData.toString();

        cssText = cssText.replaceAll("!important", "");
        // Each pass reads from just after the previous closing brace. Braces do not nest, so a
        // wrapper such as @media closes at its first inner brace, and text after the last complete
        // block is ignored.
        for (; ; ) {
            int beginStyle = cssText.indexOf("{", pos);
            if (beginStyle < 0) {
                break;
            }
            int endStyle = cssText.indexOf("}", beginStyle);
            if (endStyle < 0) {
                break;
            }
            addElement(cssText, pos, beginStyle, endStyle);
            pos = endStyle + 1;
        }
    }

    /**
     * Tries the "tag.class" rule first, then the bare tag. Body and html rules are never applied
     * as spans.
     */
    public void setTextSpans(SpannableStringBuilder textString, String tag, String classStyle, int start, int end, int flags) {
        if (tag.equals("body") || tag.equals("html")) {
            return;
        }
        CssElement element = null;
        if (classStyle != null && !classStyle.isEmpty()) {
            element = cssMap.get(tag + "." + classStyle);
        }
        if (element == null) {
            element = cssMap.get(tag);
        }
        if (element != null) {
            ArrayList<Object> spans = element.getTextSpans();
            if (spans != null) {
                for (Object o : spans) {
                    textString.setSpan(o, start, end, flags);
                }
            }
        }
    }

    public int getTextColor(String tagName) {
        CssElement element = cssMap.get(tagName);
        if (element != null) {
            return element.getColor();
        }
        return ThemeColors.defaultColor;
    }

    public float getTextMargin(String tagName) {
        CssElement element = cssMap.get(tagName);
        if (element != null) {
            return element.getTextMargin();
        }
        return ThemeColors.defaultMargin;
    }

    public Object getDecoration(String tagName) {
        CssElement element = cssMap.get(tagName);
        if (element != null) {
            return element.getDecoration();
        }
        return null;
    }

    private static String[] listLevelTags = {
            "ol", "ol ol", "ol ol ol", "ol ol ol ol", "ol ol ol ol ol", "ol ol ol ol ol ol", "ol ol ol ol ol ol ol",
    };

    /**
     * Starts at this depth's selector and walks outward until a rule exists: nIndent 2 tries "ol
     * ol ol", then "ol ol", then "ol". Depth wraps every seven levels, and a found rule without
     * list-style-type gives NONE.
     */
    public int getListStyleType(int nIndent) {
        int nTags = nIndent % listLevelTags.length;
        int i = nTags;
        do {
            CssElement element = cssMap.get(listLevelTags[i]);
            if (element != null) {
                return element.getListStyle();
            }
        } while (--i >= 0);
        return CssElement.CSSListStyle.NONE;
    }

    /**
     * Counts in bijective base maxNumber, with digits starting at baseChar and no zero digit. For
     * 28 in base 26 from 'a': 28 % 26 = 2 gives 'b', (28 - 2) / 26 = 1 gives 'a', and reversing
     * gives "ab.". 26 gives "z." and 0 gives ".".
     */
    private String getOrderString(int value, char baseChar, int maxNumber) {
        if (maxNumber == 0) {
            return String.valueOf(baseChar);
        }

        StringBuilder result = new StringBuilder();
        while (value > 0) {
            int n = value % maxNumber;
            if (n == 0) {
                n = maxNumber;
            }
            result.append((char) (baseChar - 1 + n));

            value = (value - n) / maxNumber;
        }
        result.reverse();
        result.append(".");
        return result.toString();
    }

    private static String[] LARGE_ROMAN_SYMBOLS = new String[]{"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
    private static int[] ROMAN_INT = new int[]{1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};

    /**
     * Works greedily over the descending table: 1994 becomes M, CM, XC, IV, giving "MCMXCIV.".
     */
    private static String intToRoman(int numeral, boolean isUpper) {
        StringBuilder roman = new StringBuilder();
        int seek = 0;
        while (numeral != 0) {
            while (numeral >= ROMAN_INT[seek]) {
                numeral -= ROMAN_INT[seek];
                roman.append(LARGE_ROMAN_SYMBOLS[seek]);
            }
            seek++;
        }
        roman.append('.');
        if (isUpper) {
            return roman.toString();
        } else {
            return roman.toString().toLowerCase();
        }
    }

    /**
     * Decimal-leading-zero pads to two digits (7 gives "07."). Greek counts in base 10 from alpha.
     * NONE or an unknown type gets a fixed marker.
     */
    public String getListStyleString(int type, int value) {
        switch (type) {
            case CssElement.CSSListStyle.DECIMAL:
                return value + ".";

            case CssElement.CSSListStyle.DECIMAL_LEADING_ZERO:
                return String.format(Locale.US, "%02d.", value);

            case CssElement.CSSListStyle.LOWER_ALPHA:
            case CssElement.CSSListStyle.LOWER_LATIN:
                return getOrderString(value, 'a', 26);

            case CssElement.CSSListStyle.UPPER_ALPHA:
            case CssElement.CSSListStyle.UPPER_LATIN:
                return getOrderString(value, 'A', 26);

            case CssElement.CSSListStyle.LOWER_GREEK:
                return getOrderString(value, '\u03B1', 10);

            case CssElement.CSSListStyle.LOWER_ROMAN:
                return intToRoman(value, false);

            case CssElement.CSSListStyle.UPPER_ROMAN:
                return intToRoman(value, true);

        }

        return "\u25CF";
    }
}
