/*
 * Holds a parsed CSS length in px or em; the other stays zero.
 */
package com.beltelix.app.wedevotebible.tools.textengine.css;

public class HeightUnit {
    public float px,
            em;

    public HeightUnit() {
        px = 0;
        em = 0;
    }

}
