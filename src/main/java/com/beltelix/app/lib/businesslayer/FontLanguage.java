/*
 * Seven languages, used as the selector for FontBl.getFontResourceEntities.
 */
package com.beltelix.app.lib.businesslayer;

public enum FontLanguage {
    CHINESE,
    ENGLISH,
    SPANISH,
    RUSSIAN,
    KOREAN,
    INDONESIAN,
    FRENCH;
}
