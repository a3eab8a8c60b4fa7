/*
 * Serializable set of three strings: arch type, interpretation and strong number. Each is passed
 * through unchanged between the constructor or setters and the getters.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 *@SnDictEntity
 * SN字典
 * 参数说明:
 *   ArchType 词性(英文)
 *   Chinese 词性(中文）
 *   StrongNumber 序号（H1234,G5678）
 */

public final class SnDictEntity implements Serializable{

    /**
     * The Chinese argument is kept in mInterpretation and read back with getInterpretation. The
     * strong number string is not checked for any prefix or format.
     */
    public SnDictEntity(String ArchType, String Chinese, String StrongNumber)
    {
        this.mArchType=ArchType;
        this.mInterpretation=Chinese;
        this.mStrongNumber=StrongNumber;

    }

    public String getArchType() {
        return mArchType;
    }
    public String getInterpretation() {
        return mInterpretation;
    }
    public String getStrongNumber() {
        return mStrongNumber;
    }


    public void setArchType(String value) {
        this.mArchType = value;
    }
    public void setInterpretation(String value) {
        this.mInterpretation = value;
    }
    public void setStrongNumber(String value) {
        this.mStrongNumber = value;
    }

    /**
     * If this number changes, instances serialized under the old value can no longer be
     * deserialized.
     */
    private static final long serialVersionUID = 218305L;


    /**
     * These fields are package-private, so code in the same package can set them without the
     * setters.
     */
    String mArchType;
    String mInterpretation;
    String mStrongNumber;


    @Override
    public String toString() {
        return "SnDictEntity{" +
                "mArchType=" + mArchType + 
                ",mInterpretation=" + mInterpretation +
                ",mStrongNumber=" + mStrongNumber +
        "}";
    }

    /**
     * Starts with three empty strings, so a fresh instance has no null fields for toString or the
     * getters.
     */
    public SnDictEntity() {
        mArchType = "";
        mInterpretation = "";
        mStrongNumber = "";

    }


}
