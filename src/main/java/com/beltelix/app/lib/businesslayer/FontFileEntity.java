/*
 * Serializable record of a font id plus four strings for its bold, regular, italic and light
 * styles. The strings are stored as given and never checked.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class FontFileEntity implements Serializable {
    private static final long serialVersionUID = 13436368L;

    String mId;
    String mBold;
    String mRegular;
    String mItalic;
    String mLight;

    public FontFileEntity(String id, String bold, String regular, String italic, String light) {
        this.mId = id;
        this.mBold = bold;
        this.mRegular = regular;
        this.mItalic = italic;
        this.mLight = light;
    }

    public String getBold() {
        return mBold;
    }

    public String getId() {
        return mId;
    }

    public String getItalic() {
        return mItalic;
    }

    public String getLight() {
        return mLight;
    }

    public String getRegular() {
        return mRegular;
    }

    public void setBold(String v) {
        mBold = v;
    }

    public void setId(String v) {
        mId = v;
    }

    public void setItalic(String v) {
        mItalic = v;
    }

    public void setLight(String v) {
        mLight = v;
    }

    public void setRegular(String v) {
        mRegular = v;
    }

    @Override
    public String toString() {
        // Lists the id, then bold, regular, italic and light, following declaration order rather
        // than the order of the getters.
        return "FontFileEntity{" + "mId=" + mId + "," + "mBold=" + mBold + "," + "mRegular=" + mRegular + "," + "mItalic=" + mItalic + "," + "mLight=" + mLight + "}";
    }

    /**
     * Every field starts as an empty string, so none is null until a setter stores null.
     */
    public FontFileEntity() {
        mId = "";
        mBold = "";
        mRegular = "";
        mItalic = "";
        mLight = "";
    }
}
