/*
 * Serializable holder for one audio column: id, full name, abbreviated name and local sort order,
 * with plain accessors that neither check nor copy.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class AudioColumnEntity implements Serializable {
    /**
     * Keeps the four arguments exactly as passed; null names are stored as null.
     */
    public AudioColumnEntity(int columnId, String columnName, String columnAbbrName, int localOrder) {
        this.mColumnId = columnId;
        this.mColumnName = columnName;
        this.mColumnAbbrName = columnAbbrName;
        this.mLocalOrder = localOrder;
    }

    public int getColumnId() {
        return mColumnId;
    }

    public void setColumnId(int columnId) {
        this.mColumnId = columnId;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public void setColumnName(String columnName) {
        this.mColumnName = columnName;
    }

    public String getColumnAbbrName() {
        return mColumnAbbrName;
    }

    public void setColumnAbbrName(String columnAbbrName) {
        this.mColumnAbbrName = columnAbbrName;
    }

    public int getLocalOrder() {
        return mLocalOrder;
    }

    public void setLocalOrder(int localOrder) {
        this.mLocalOrder = localOrder;
    }

    @Override
    public String toString() {
        return "AudioColumnEntity{mColumnId=" + mColumnId + ",mColumnName=" + mColumnName
                + ",mColumnAbbrName=" + mColumnAbbrName + ",mLocalOrder=" + mLocalOrder + "}";
    }

    /**
     * Defaults are zero for id and order and empty strings for both names, so a default column has
     * no null fields.
     */
    public AudioColumnEntity() {
        mColumnId=0;
        mColumnName="";
        mColumnAbbrName="";
        mLocalOrder=0;
    }

    /*package*/int mColumnId;
    /*package*/String mColumnName;
    /*package*/String mColumnAbbrName;
    /*package*/int mLocalOrder;

    /**
     * Serialization version; a changed value makes columns serialized under the old one fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1619910L;
}
