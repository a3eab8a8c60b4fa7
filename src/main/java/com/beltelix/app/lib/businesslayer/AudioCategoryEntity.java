package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class AudioCategoryEntity implements Serializable {
    /**
     * Stores each of the nine arguments as given, in this order; null strings stay null rather
     * than becoming empty strings.
     */
    public AudioCategoryEntity(int categoryId, String categoryName, String picUrl,
            String copyright, String author, String language, String desc, int localOrder,boolean requiresLogin) {
        this.mCategoryId = categoryId;
        this.mCategoryName = categoryName;
        this.mPicUrl = picUrl;
        this.mCopyright = copyright;
        this.mAuthor = author;
        this.mLanguage = language;
        this.mDesc = desc;
        this.mLocalOrder = localOrder;
        this.mRequiresLogin = requiresLogin;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public String getCopyright() {
        return mCopyright;
    }

    public void setCopyright(String copyright) {
        this.mCopyright = copyright;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public int getLocalOrder() {
        return mLocalOrder;
    }

    public void setLocalOrder(int localOrder) {
        this.mLocalOrder = localOrder;
    }
    
    public boolean getRequiresLogin() {
        return mRequiresLogin;
    }

    public void setRequiresLogin(boolean requiresLogin) {
        this.mRequiresLogin = requiresLogin;
    }

    /**
     * Concatenates all nine fields into one line; a null string field prints as null.
     */
    @Override
    public String toString() {
        return "AudioCategoryEntity{mCategoryId=" + mCategoryId + ",mCategoryName=" + mCategoryName
                + ",mPicUrl=" + mPicUrl + ",mCopyright=" + mCopyright + ",mAuthor=" + mAuthor
                + ",mLanguage=" + mLanguage + ",mDesc=" + mDesc + ",mLocalOrder=" + mLocalOrder +",mRequiresLogin=" + mRequiresLogin+ "}";
    }

    /**
     * Default state uses empty strings, zeros and false, so a default instance has no null field
     * until a setter puts one in.
     */
    public AudioCategoryEntity() {
        mCategoryId=0;
        mCategoryName="";
        mPicUrl="";
        mCopyright="";
        mAuthor="";
        mLanguage="";
        mDesc="";
        mLocalOrder=0;
        mRequiresLogin=false;
    }

    /*package*/int mCategoryId;
    /*package*/String mCategoryName;
    /*package*/String mPicUrl;
    /*package*/String mCopyright;
    /*package*/String mAuthor;
    /*package*/String mLanguage;
    /*package*/String mDesc;
    /*package*/int mLocalOrder;
    /*package*/boolean mRequiresLogin;

    /**
     * Fixed stream version: Java serialization rejects a stored instance with
     * InvalidClassException when this number differs from the one it was written with, so changing
     * it makes earlier serialized categories unreadable.
     */
    private static final long serialVersionUID = 230482917098L;
}
