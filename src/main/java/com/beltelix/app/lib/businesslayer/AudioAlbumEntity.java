/*
 * Holds one audio album's descriptive data as a mutable, serializable value with a getter and
 * setter for each field. The eleven-argument constructor assigns its arguments in field order. The
 * no-argument constructor fills strings with empty text and ints with zero, so a default instance
 * has no null fields. toString prints every field in declaration order.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 用于描述有声书籍的专辑信息
 */
public final class AudioAlbumEntity implements Serializable {
    /**
     * Serialization version id; changing it stops previously serialized albums from loading.
     */
    private static final long serialVersionUID = 15779581477635L;

    /**
     * 专辑id
     */
    int mAlbumId;

    /**
     * 专辑名称
     */
    String mAlbumName;

    /**
     * 所属的分类id
     */
    int mCategoryId;

    /**
     * usfm表示圣经书籍
     */
    String mBookUsfm;

    /**
     * 作者名称
     */
    String mAuthor;

    /**
     * 专辑封面的图片地址
     */
    String mPicUrl;

    /**
     * 版权信息
     */
    String mCopyright;

    /**
     * 语言
     */
    String mLanguage;

    /**
     * 描述
     */
    String mDesc;

    /**
     * 专辑下载valid
     */
    int mDownloadValid;

    /**
     * 本身的排序
     */
    int mLocalOrder;

    /**
     * Parameters are positional and several neighbours share a type (four ints, seven Strings), so
     * swapping, say, author and picUrl at a call site compiles and goes unnoticed. Example:
     * categoryId is third and downloadValid is tenth.
     */
    public AudioAlbumEntity (int albumId, String albumName, int categoryId, String bookUsfm, String author, String picUrl, String copyright, String language, String desc, int downloadValid, int localOrder) {
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        this.mCategoryId = categoryId;
        this.mBookUsfm = bookUsfm;
        this.mAuthor = author;
        this.mPicUrl = picUrl;
        this.mCopyright = copyright;
        this.mLanguage = language;
        this.mDesc = desc;
        this.mDownloadValid = downloadValid;
        this.mLocalOrder = localOrder;
    }
    public int getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getBookUsfm() {
        return mBookUsfm;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public String getCopyright() {
        return mCopyright;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getDownloadValid() {
        return mDownloadValid;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Returns the stored order value; nothing in this class sorts by it.
     */
    public int getLocalOrder() {
        return mLocalOrder;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    /**
     * Setters store their argument with no validation, so null or negative values are kept as
     * given.
     */
    public void setAlbumId(int albumId) {
        this.mAlbumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.mAlbumName = albumName;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public void setBookUsfm(String bookUsfm) {
        this.mBookUsfm = bookUsfm;
    }

    public void setCategoryId(int categoryId) {
        this.mCategoryId = categoryId;
    }

    public void setCopyright(String copyright) {
        this.mCopyright = copyright;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setDownloadValid(int downloadValid) {
        this.mDownloadValid = downloadValid;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public void setLocalOrder(int localOrder) {
        this.mLocalOrder = localOrder;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    @Override
    public String toString() {
        // Fields are concatenated as is, so a null string field prints as the word null rather
        // than failing.
        return "AudioAlbumEntity{" +
                "mAlbumId=" + mAlbumId +
                ",mAlbumName=" + mAlbumName +
                ",mCategoryId=" + mCategoryId +
                ",mBookUsfm=" + mBookUsfm +
                ",mAuthor=" + mAuthor +
                ",mPicUrl=" + mPicUrl +
                ",mCopyright=" + mCopyright +
                ",mLanguage=" + mLanguage +
                ",mDesc=" + mDesc +
                ",mDownloadValid=" + mDownloadValid +
                ",mLocalOrder=" + mLocalOrder +
                "}";
    }

    /**
     * Gives every String field an empty value and every int zero, so getters on a default instance
     * return no null unless a setter later stores one.
     */
    public AudioAlbumEntity () {
        this.mAlbumId = 0;
        this.mAlbumName = "";
        this.mCategoryId = 0;
        this.mBookUsfm = "";
        this.mAuthor = "";
        this.mPicUrl = "";
        this.mCopyright = "";
        this.mLanguage = "";
        this.mDesc = "";
        this.mDownloadValid = 0;
        this.mLocalOrder = 0;
    }
}
