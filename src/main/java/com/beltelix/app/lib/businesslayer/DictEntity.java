/*
 * Holds one key, value and display-order entry as a mutable, serializable record, filled by the
 * full constructor or by the no-argument constructor and then the setters.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class DictEntity implements Serializable {
    /**
     * Fixed stream identifier; a different value makes earlier serialized entries unreadable.
     */
    private static final long serialVersionUID = 175932L;

    /**
     * Stores the arguments unchanged; a null or duplicate key is not checked here.
     */
    public DictEntity(
        String aKey,
        String aValue,
        int aDisplayOrder
    ) {
        mKey = aKey;
        mValue = aValue;
        mDisplayOrder = aDisplayOrder;
    }

    public int getDisplayOrder()
    {
        return mDisplayOrder;
    }

    public String getKey()
    {
        return mKey;
    }

    public String getValue()
    {
        return mValue;
    }

    public void setDisplayOrder(int aValue)
    {
        mDisplayOrder = aValue;
    }

    public void setKey(String aValue)
    {
        mKey = aValue;
    }

    public void setValue(String aValue)
    {
        mValue = aValue;
    }

    public String toString() {
        return "DictEntity" +
            "{mKey=" + mKey +
            ",mValue=" + mValue +
            ",mDisplayOrder=" + mDisplayOrder +
            "}";
    }

    /**
     * Empty key and value and order zero, so a fresh entry returns empty strings rather than null.
     */
    public DictEntity() {
        mKey = "";
        mValue = "";
        mDisplayOrder = 0;
    }
    
    String mKey;
    String mValue;
    int mDisplayOrder;
}
