/*
 * Turns the declaration block of one CSS rule into a list of typed attribute objects, then
 * converts them into Android text spans or block-layout settings. The constructor splits the block
 * on semicolons and tokenizes each declaration on spaces, newlines and colons. It looks up the
 * property name in a static table that maps it to an attribute class, which is created
 * reflectively and validates its own tokens. Attributes keep their declaration order, each getter
 * returns the first match, and merge appends an older rule's attributes behind the newer ones.
 * getTextSpans emits one span per text attribute plus a single BlockSpanBuilder collecting all
 * block attributes.
 */
package com.beltelix.app.wedevotebible.tools.textengine.css;

import app.core.AlignSpan;
import app.core.BlockSpanBuilder;
import app.core.ThemeColors;
import app.core.SearchKeys;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.beltelix.app.wedevotebible.bible.wdtext.span.WDSmallTitleSpan;

import java.util.ArrayList;
import java.util.HashMap;

public class CssElement {

    /**
     * Kept in declaration order, with merged older attributes after; first-match lookups depend on
     * this order.
     */
    private final ArrayList<CSSAttribute> attributes = new ArrayList<>();
    /**
     * Maps property names to attribute classes, filled once on first construction and shared by
     * all instances. Properties not listed here are ignored.
     */
    private static HashMap<String, Class<?>> nameMap = null;

    public CssElement(String attributeString) {
        initAttributeNames();

        String[] attributes = attributeString.split(";");
        for (String a : attributes) {
            addAttribute(a);
        }
    }

    /**
     * Splits one declaration into tokens, e.g. "border: 1px solid #ccc" into border, 1px, solid
     * and #ccc, so the property name is always token 0. Values containing spaces, such as rgb(1,
     * 2, 3), become several tokens, which single-value attributes reject.
     */
    private void addAttribute(String attrData) {
        ArrayList<String> list = new ArrayList<>();
        int len = attrData.length();
        int startPos = -1;
        for (int i = 0; i < len; i++) {
            char ch = attrData.charAt(i);
            if (ch == ' ' || ch == '\n' || ch == ':') {
                if (startPos >= 0) {
                    String s = attrData.substring(startPos, i);
                    list.add(s);
                    startPos = -1;
                }
            } else {
                if (startPos < 0) {
                    startPos = i;
                }
            }
        }
        if (startPos > 0) {
            list.add(attrData.substring(startPos));
        }
        if (list.isEmpty()) {
            return;
        }
        // The attribute is kept only when its class accepts the token count. The name is stored
        // because margin and padding, and border and border-left, share a class, and getTextSpans
        // tells them apart by name.
        CSSAttribute command = findAttribute(list.get(0));
        if (command != null && command.initParameters(list)) {
            command.setName(list.get(0));
            attributes.add(command);
        }
    }

    /**
     * Creates the attribute through its public no-argument constructor. An unknown name or a
     * failed instantiation returns null, so the declaration is dropped.
     */
    private CSSAttribute findAttribute(String name) {
        Class<?> aClass = nameMap.get(name);
        if (aClass == null) {
            return null;
        }
        try {
            return (CSSAttribute) aClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * font-style shares CSSDecoration with text-decoration, so "font-style: italic" becomes an
     * italic span through the same value switch.
     */
    private void initAttributeNames() {
        if (nameMap == null) {
            nameMap = new HashMap<>();

            nameMap.put("margin", CSSPadding.class);
            nameMap.put("padding", CSSPadding.class);
            nameMap.put("border", CSSBorder.class);
            nameMap.put("border-left", CSSBorder.class);
            nameMap.put("color", CSSColor.class);
            nameMap.put("background-color", CSSBkColor.class);
            nameMap.put("height", CSSHeight.class);
            nameMap.put("text-align", CSSTextAlign.class);
            nameMap.put("text-decoration", CSSDecoration.class);
            nameMap.put("font-style", CSSDecoration.class);
            nameMap.put("font-weight", CSSFontWeight.class);
            nameMap.put("font-size", CSSFontSize.class);
            nameMap.put("list-style-type", CSSListStyle.class);
        }
    }

    public int getAttrSize() {
        return attributes.size();
    }

    /**
     * Builds new objects on every call. Each text attribute contributes its span unless it has
     * none, and all block attributes configure one BlockSpanBuilder that is appended last.
     * List-style attributes are neither kind and are skipped here.
     */
    public ArrayList<Object> getTextSpans() {
        ArrayList<Object> list = new ArrayList<>();
        BlockSpanBuilder blockSpanBuilder = null;
        for (CSSAttribute attribute : attributes) {
            if (attribute instanceof CSSTextAttribute) {
                Object span = ((CSSTextAttribute) attribute).getSpan();
                if (span != null) {
                    list.add(span);
                }
            } else if (attribute instanceof CSSBlock) {
                if (blockSpanBuilder == null) {
                    blockSpanBuilder = new BlockSpanBuilder();
                }
                if (attribute instanceof CSSBkColor) {
                    blockSpanBuilder.setBackground(((CSSBkColor) attribute).color);
                } else if (CSSAttribute.nameOf(attribute).equals("border-left")) {
                    blockSpanBuilder.setBorders((CSSBorder) attribute, null, null, null);
                } else if (CSSAttribute.nameOf(attribute).equals("border")) {
                    CSSBorder border = (CSSBorder) attribute;
                    blockSpanBuilder.setBorders(border, border, border, border);
                } else if (CSSAttribute.nameOf(attribute).equals("padding")) {
                    CSSPadding padding = (CSSPadding) attribute;
                    padding.setBlockSpanPadding(blockSpanBuilder);
                } else if (CSSAttribute.nameOf(attribute).equals("height")) {
                    CSSHeight height = (CSSHeight) attribute;
                    // Only the px part is used, so a height given in em contributes 0.
                    blockSpanBuilder.setHeight(height.height.px);
                } else if (CSSAttribute.nameOf(attribute).equals("margin")) {
                    CSSPadding padding = (CSSPadding) attribute;
                    // Margins use the em part of top and bottom, unlike padding, which uses px.
                    // For example, "margin: 1em 0" passes 1 and 1.
                    blockSpanBuilder.setMargins(CSSPadding.getTop(padding).em, CSSPadding.getBottom(padding).em);
                }
            }
        }

        if (blockSpanBuilder != null) {
            list.add(blockSpanBuilder);
        }

        return list;
    }

    /**
     * Appends the other element's attributes after this one's, so this element's values win in
     * first-match getters. The attribute objects themselves are shared, not copied.
     */
    public void merge(CssElement element) {
        this.attributes.addAll(element.attributes);
    }

    /**
     * Uses the first color declaration. Without one it returns ThemeColors.defaultTextColor, which
     * CSSParser may then publish as the body default.
     */
    public int getColor() {
        for (CSSAttribute attribute : attributes) {
            if (attribute instanceof CSSColor) {
                return CSSColor.colorOf((CSSColor) attribute);
            }
        }
        return ThemeColors.defaultTextColor;
    }

    /**
     * Only padding counts, not margin. It returns the start (left) side in px, so em values give
     * 0.
     */
    public float getTextMargin() {
        for (CSSAttribute attribute : attributes) {
            if (CSSAttribute.nameOf(attribute).equals("padding")) {
                return CSSPadding.getStart((CSSPadding) attribute).px;
            }
        }
        return 0;
    }

    /**
     * May return null even when a decoration attribute exists, if its value mapped to none.
     */
    public Object getDecoration() {
        for (CSSAttribute attribute : attributes) {
            if (attribute instanceof CSSDecoration) {
                return ((CSSDecoration) attribute).getSpan();
            }
        }
        return null;
    }

    public int getListStyle() {
        for (CSSAttribute attribute : attributes) {
            if (attribute instanceof CSSListStyle) {
                return ((CSSListStyle) attribute).getStyleType();
            }
        }
        return CssElement.CSSListStyle.NONE;
    }

    /**
     * Base for one parsed declaration. initParameters receives all tokens, with the property name
     * at index 0, and returns false to reject the declaration.
     */
    public static abstract class CSSAttribute {

        private String name;

        public abstract boolean initParameters(ArrayList<String> list);

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Null until setName runs, which CssElement does only after initParameters succeeds.
         */
        public static String nameOf(CSSAttribute attr) {
            return attr.name;
        }

    }

    public static abstract class CSSTextAttribute extends CSSAttribute {

        /**
         * Returns a new span object per call, or null when the value produces no visible effect.
         */
        public abstract Object getSpan();
    }

    /**
     * Marks attributes that are folded into the BlockSpanBuilder instead of producing their own
     * spans.
     */
    public static abstract class CSSBlock extends CSSAttribute {

    }

    public static class CSSColor extends CSSTextAttribute {

        /**
         * Stays 0 until initParameters runs; parse failures give Color.WHITE from
         * DataFormatParser.
         */
        private int color = 0;

        public static int colorOf(CSSColor colorCommand) {
            return colorCommand.color;
        }

        @Override
        public Object getSpan() {
            return new ForegroundColorSpan(color);
        }

        @Override
        public boolean initParameters(ArrayList<String> list) {
            // Accepts exactly one value token, so "color: red" passes and "color: rgb(1, 2, 3)" is
            // rejected.
            if (list.size() == 2) {
                color = DataFormatParser.parseColor(list.get(1));
                return true;
            }
            return false;
        }
    }

    public static class CSSFontWeight extends CSSTextAttribute {

        private int weight = 0;

        public enum FontWeightType {

            normal,
            bold
        }

        private FontWeightType type = FontWeightType.normal;

        @Override
        public Object getSpan() {
            // Only bold and bolder produce a span; other values are accepted but give no span.
            if (type == FontWeightType.bold) {
                return new StyleSpan(Typeface.BOLD);
            }
            return null;
        }

        @Override
        public boolean initParameters(ArrayList<String> list) {
            if (list.size() == 2) {
                if (list.get(1).equals("bold") || list.get(1).equals("bolder")) {
                    type = FontWeightType.bold;
                } else {
                    weight = SearchKeys.parseIntOrDefault(list.get(1), 0);
                }
                return true;
            }
            return false;
        }
    }

    public static class CSSFontSize extends CSSTextAttribute {
        protected HeightUnit height;

        @Override
        public Object getSpan() {
            // Only em sizes above zero produce a span; px sizes or unparsed values give null.
            if (height != null && height.em > 0) {
                return new WDSmallTitleSpan(height.em);
            }
            return null;
        }

        @Override
        public boolean initParameters(ArrayList<String> list) {
            if (list.size() == 2) {
                height = DataFormatParser.parseFloat(list.get(1));
                return true;
            }
            return false;
        }
    }

    /**
     * Background color for the block span; getTextSpans reads this public field directly.
     */
    public static class CSSBkColor extends CSSBlock {

        public int color;

        public CSSBkColor() {
            color = 0;
        }

        @Override
        public boolean initParameters(ArrayList<String> list) {
            if (list.size() == 2) {
                color = DataFormatParser.parseColor(list.get(1));
                return true;
            }
            return false;
        }
    }

    public static class CSSHeight extends CSSBlock {

        protected HeightUnit height;

        @Override
        public boolean initParameters(ArrayList<String> list) {
            if (list.size() == 2) {
                height = DataFormatParser.parseFloat(list.get(1));
                return true;
            }
            return false;
        }
    }

    public static class CSSDecoration extends CSSTextAttribute {

        public enum DecorationType {

            none,
            underline,
            line_through,
            italic
        }

        /**
         * Stays none for unrecognized values, which are still accepted, so the attribute exists
         * but yields no span.
         */
        private DecorationType type = DecorationType.none;

        @Override
        public Object getSpan() {
            if (type == DecorationType.underline) {
                return new UnderlineSpan();
            } else if (type == DecorationType.line_through) {
                return new StrikethroughSpan();
            } else if (type == DecorationType.italic) {
                return new StyleSpan(Typeface.ITALIC);
            }
            return null;
        }

        @Override
        public boolean initParameters(ArrayList<String> list) {
            if (list.size() == 2) {
                switch (list.get(1)) {
                    case "underline":
                        type = DecorationType.underline;
                        break;
                    case "italic":
                        type = DecorationType.italic;
                        break;
                    case "line-through":
                        type = DecorationType.line_through;
                        break;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Parses four sides with CSS shorthand rules; start and end hold the left and right values.
     */
    public static class CSSPadding extends CSSBlock {
        private HeightUnit start;
        private HeightUnit top;
        private HeightUnit end;
        private HeightUnit bottom;

        public static HeightUnit getBottom(CSSPadding padding) {
            return padding.bottom;
        }

        public static HeightUnit getTop(CSSPadding padding) {
            return padding.top;
        }

        public static HeightUnit getStart(CSSPadding padding) {
            return padding.start;
        }

        /**
         * Token counts 2 to 5 give one to four values. For example, "padding: 1px 2px 3px" sets
         * top 1, right and left 2, and bottom 3. Any other count rejects the declaration.
         */
        @Override
        public boolean initParameters(ArrayList<String> list) {
            if (list.size() == 2) {
                init(DataFormatParser.parseFloat(list.get(1)));
            } else if (list.size() == 3) {
                init(DataFormatParser.parseFloat(list.get(1)), DataFormatParser.parseFloat(list.get(2)));
            } else if (list.size() == 4) {
                init(DataFormatParser.parseFloat(list.get(1)), DataFormatParser.parseFloat(list.get(2)),
                        DataFormatParser.parseFloat(list.get(3)));
            } else if (list.size() == 5) {
                init(DataFormatParser.parseFloat(list.get(1)), DataFormatParser.parseFloat(list.get(2)),
                        DataFormatParser.parseFloat(list.get(3)), DataFormatParser.parseFloat(list.get(4)));
            } else {
                return false;
            }
            return true;
        }

        private void init(HeightUnit height) {
            init(height, height);
        }

        /**
         * With two values, the first is top and bottom and the second is right and left.
         */
        private void init(HeightUnit verticalHeight, HeightUnit horizontalHeight) {
            init(verticalHeight, horizontalHeight, verticalHeight, horizontalHeight);
        }

        /**
         * With three values: top, then right and left, then bottom.
         */
        private void init(HeightUnit verticalHeight, HeightUnit horizontalHeight, HeightUnit bottom) {
            init(verticalHeight, horizontalHeight, bottom, horizontalHeight);
        }

        private void init(HeightUnit top, HeightUnit right, HeightUnit bottom, HeightUnit left) {
            this.start = left;
            this.top = top;
            this.end = right;
            this.bottom = bottom;
        }

        /**
         * Uses only the px part of each side, and 0 for sides never set.
         */
        public void setBlockSpanPadding(BlockSpanBuilder blockSpanBuilder) {
            float paddingStart = this.start == null ? 0 : this.start.px;
            float paddingEnd = this.end == null ? 0 : this.end.px;
            float paddingTop = this.top == null ? 0 : this.top.px;
            float paddingBottom = this.bottom == null ? 0 : this.bottom.px;
            blockSpanBuilder.setPadding(paddingStart, paddingEnd, paddingTop, paddingBottom);
        }
    }

    public enum BorderType {

        none,
        solid,
        dotted,
        dashed,
    }

    /**
     * Reads tokens by position: width, then style, then color. So "border: solid 1px red" parses
     * solid as a zero width and leaves the style as none.
     */
    public static class CSSBorder extends CSSBlock {

        public BorderType type;
        public HeightUnit width;
        public int color;

        public CSSBorder() {
            type = BorderType.none;
            color = 0;
        }

        @Override
        public boolean initParameters(ArrayList<String> list) {
            // Always accepts, even with no values; in that case width stays null and type stays
            // none.
            if (list.size() > 1) {
                width = DataFormatParser.parseFloat(list.get(1));
            }
            if (list.size() > 2) {
                switch (list.get(2)) {
                    case "solid":
                        type = BorderType.solid;
                        break;
                    case "dashed":
                        type = BorderType.dashed;
                        break;
                    case "dotted":
                        type = BorderType.dotted;
                        break;
                }
            }
            if (list.size() > 3) {
                color = DataFormatParser.parseColor(list.get(3));
            }
            return true;
        }
    }

    public enum TextAlignType {

        left,
        right,
        center,
        justify,
    }

    public static class CSSTextAlign extends CSSTextAttribute {

        /**
         * justify is both the default and the result for unrecognized values such as start.
         */
        private TextAlignType type = TextAlignType.justify;

        @Override
        public Object getSpan() {
            return new AlignSpan(type);
        }

        @Override
        public boolean initParameters(ArrayList<String> list) {
            if (list.size() == 2) {
                switch (list.get(1)) {
                    case "right":
                        type = TextAlignType.right;
                        break;

                    case "left":
                        type = TextAlignType.left;
                        break;

                    case "center":
                        type = TextAlignType.center;
                        break;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Numeric list-style codes shared with CSSParser. This is neither a text nor a block
     * attribute, so only getListStyle reads it.
     */
    public static class CSSListStyle extends CSSAttribute {
        public static final int NONE = 0;           // -- none
        public static final int DECIMAL = 1;        // 0 1 2 3 4 5 6 7 8 9
        public static final int DECIMAL_LEADING_ZERO = 2; // 00 01 02 .. 09, 10, 11...
        public static final int LOWER_ROMAN = 3;    // i ii iii iv v vi vii viii
        public static final int UPPER_ROMAN = 4;    // I II III IV V VI VII VIII IX
        public static final int LOWER_GREEK = 5;    // α β γ δ ε ζ η θ ι κ
        public static final int LOWER_LATIN = 6;    // a b c d
        public static final int UPPER_LATIN = 7;    // A B C D
        public static final int LOWER_ALPHA = 8;    // a b c d
        public static final int UPPER_ALPHA = 9;    // A B C D

        private int type = 0;

        public int getStyleType() {
            return type;
        }

        /**
         * Unrecognized values such as disc keep NONE but are still accepted.
         */
        @Override
        public boolean initParameters(ArrayList<String> list) {
            if (list.size() == 2) {
                switch (list.get(1)) {
                    case "decimal-leading-zero":
                        type = DECIMAL_LEADING_ZERO;
                        break;

                    case "decimal":
                        type = DECIMAL;
                        break;

                    case "lower-roman":
                        type = LOWER_ROMAN;
                        break;

                    case "lower-latin":
                        type = LOWER_LATIN;
                        break;

                    case "upper-roman":
                        type = UPPER_ROMAN;
                        break;

                    case "lower-greek":
                        type = LOWER_GREEK;
                        break;

                    case "upper-latin":
                        type = UPPER_LATIN;
                        break;

                    case "lower-alpha":
                        type = LOWER_ALPHA;
                        break;

                    case "upper-alpha":
                        type = UPPER_ALPHA;
                        break;
                }
                return true;
            }
            return false;
        }
    }
}
