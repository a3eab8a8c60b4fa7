/*
 * Parses an SSA/ASS subtitle Format line into the column positions of the event fields, so that
 * later event lines can be split and their fields picked out by index.
 */
package app.core;

import android.text.TextUtils;

public final class SsaEventFormat {
    /**
     * Each index is a zero-based column; layer and style are -1 when the line does not name them,
     * and length counts every column, including unrecognized ones.
     */
    public final int layerIndex;
    public final int startIndex;
    public final int endIndex;
    public final int styleIndex;
    public final int textIndex;
    public final int length;

    public SsaEventFormat(int layerIndex, int startIndex, int endIndex, int styleIndex, int textIndex, int length) {
        this.layerIndex = layerIndex;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.styleIndex = styleIndex;
        this.textIndex = textIndex;
        this.length = length;
    }

    public static SsaEventFormat parse(String str) {
        int end;
        int layer;
        int start;
        int style;
        int text;
        CheckUtils.checkArgument(str.startsWith("Format:"));
        // Skip the "Format:" prefix before splitting the column names.
        String[] split = TextUtils.split(str.substring(7), ",");
        end = layer = start = style = text = -1;
        for (int column = 0; column < split.length; column++) {
            // Names are trimmed and lower-cased, so " Start" and "START" both match; unknown names
            // are ignored, and a repeated name keeps its last column.
            String name = AsciiUtils.toLowerCase(split[column].trim());
            switch (name) {
                case "end":
                    end = column;
                    break;
                case "text":
                    text = column;
                    break;
                case "layer":
                    layer = column;
                    break;
                case "start":
                    start = column;
                    break;
                case "style":
                    style = column;
                    break;
            }
        }
        // Start, end and text are required. Example: "Format: Layer, Start, End, Style, Text"
        // gives layer 0, start 1, end 2, style 3, text 4 and length 5.
        if (start == -1 || end == -1 || text == -1) {
            return null;
        }
        return new SsaEventFormat(layer, start, end, style, text, split.length);
    }
}
