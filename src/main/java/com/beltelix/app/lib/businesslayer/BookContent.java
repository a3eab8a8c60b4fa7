/*
 * Describes one page of a book: its text, its position among the book's pages, and two lists of
 * comment ids and comment texts. It is a serializable holder whose constructors and setters store
 * values as given. Nothing checks that the index lies inside the page count or that the two lists
 * line up.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class BookContent implements Serializable {
    private static final long serialVersionUID = 35986736L;

    String mContent;//page content
    int mIndexOfPage;
    int mPageCount;
    /**
     * Paired by name with mCommentContents, but nothing here keeps their sizes equal. Both lists
     * are null after the no-argument constructor, which sets only the text, index and count.
     */
    ArrayList<String> mCommentIds;
    ArrayList<String> mCommentContents;

    public BookContent(){
        this.mContent = "";
        this.mIndexOfPage = 0;
        this.mPageCount = 0;
    }

    /**
     * Both lists are stored by reference, so the caller's later changes to them are visible here.
     */
    public BookContent(String content, int indexOfPage, int pageCount, ArrayList<String> commentIds, ArrayList<String> commentContents) {
        mContent = content;
        mIndexOfPage = indexOfPage;
        mPageCount = pageCount;
        mCommentIds = commentIds;
        mCommentContents = commentContents;
    }

    public ArrayList<String> getCommentContents() {
        return mCommentContents;
    }

    public ArrayList<String> getCommentIds() {
        return mCommentIds;
    }

    public String getContent() {
        return mContent;
    }

    public int getIndexOfPage() {
        return mIndexOfPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setCommentContents(ArrayList<String> commentContents) {
        mCommentContents = commentContents;
    }

    public void setCommentIds(ArrayList<String> commentIds) {
        mCommentIds = commentIds;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setIndexOfPage(int indexOfPage) {
        mIndexOfPage = indexOfPage;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    @Override
    public String toString() {
        return "BookContent{" +
                "mContent=" + mContent +
                ",mIndexOfPage=" + mIndexOfPage +
                ",mPageCount=" + mPageCount +
                ",mCommentIds=" + mCommentIds +
                ",mCommentContents=" + mCommentContents +
                "}";
    }
}
