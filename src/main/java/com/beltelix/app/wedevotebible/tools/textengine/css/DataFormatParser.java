/*
 * Converts CSS value tokens into Android color ints and px/em lengths. parseColor and parseFloat
 * return white or zero lengths instead of throwing when a value cannot be parsed.
 */
package com.beltelix.app.wedevotebible.tools.textengine.css;

import android.graphics.Color;
import android.os.Build;

public class DataFormatParser {

    /**
     * Drops text before '#' and from ')' on. It doubles each digit of short hex forms, so "#abc"
     * becomes "#aabbcc", and passes names like "red" to Color.parseColor. Any exception, including
     * one from an empty string, yields Color.WHITE.
     */
    public static int parseColor(String color) {
        try {
            if (color.startsWith("rgb")) {
                return parseColorRGB(color);
            }
            int beginPos = color.indexOf('#');
            if (beginPos > 0) {
                color = color.substring(beginPos);
            }
            int endPos = color.indexOf(')');
            if (endPos > 0) {
                color = color.substring(0, endPos);
            }
            if (color.charAt(0) == '#' && color.length() < 7) {
                StringBuilder sb = new StringBuilder("#");
                for (int i = 1; i < color.length(); ++i) {
                    sb.append(color.charAt(i));
                    sb.append(color.charAt(i));
                }
                color = sb.toString();
            }
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.WHITE;
        }

    }

    /**
     * Needs comma-separated values without spaces, since Integer.parseInt rejects " 2". Four parts
     * take alpha as 0 to 1, scale the other parts from 0 to 255 down to 0 to 1, and require API
     * 26.
     */
    public static int parseColorRGB(String color) {
        int beginPos = color.indexOf('(');
        int endPos = color.indexOf(')');
        if (beginPos >= 0 && endPos > beginPos) {
            color = color.substring(beginPos + 1, endPos);
        }
        String[] colorStrings = color.split(",");
        if (colorStrings.length == 3) {
            return Color.rgb(Integer.parseInt(colorStrings[0]), Integer.parseInt(colorStrings[1]), Integer.parseInt(colorStrings[2]));
        }
        if (colorStrings.length == 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Color.argb(Float.parseFloat(colorStrings[3]), Float.parseFloat(colorStrings[0]) / 255f, Float.parseFloat(colorStrings[1]) / 255f, Float.parseFloat(colorStrings[2]) / 255f);
        }
        return Color.WHITE;
    }

    /**
     * Reads only values ending in em or px, e.g. "1.5em" gives em 1.5 and px 0. Unitless or
     * percent values and parse failures leave both at 0.
     */
    public static HeightUnit parseFloat(String value) {
        HeightUnit unit = new HeightUnit();
        try {
            if (value.endsWith("em")) {
                value = value.replaceAll("em", "");
                unit.em = Float.parseFloat(value);
            } else if (value.endsWith("px")) {
                value = value.replaceAll("px", "");
                unit.px = Float.parseFloat(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unit;
    }
}
