/*
 * Serializable holder pairing a video's file entries with its selectable subtitle languages. The
 * no-arg constructor leaves both lists null, while the two-argument constructor and both setters
 * store the caller's list references as given, so later edits to those lists show through the
 * getters.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频资源信息
 */
public final class VideoDetailEntity implements Serializable {
    private static final long serialVersionUID = 1385435551662432498L;

    public ArrayList<VideoFileEntity> mFiles;          // 视频列表
    public ArrayList<String> mLyricLanguageList;       // 可选字幕语言

    public VideoDetailEntity() {

    }

    public VideoDetailEntity(ArrayList<VideoFileEntity> files, ArrayList<String> lyricLanguageList) {
        mFiles = files;
        mLyricLanguageList = lyricLanguageList;
    }

    public ArrayList<VideoFileEntity> getFiles() {
        return mFiles;
    }

    public ArrayList<String> getLyricLanguageList() {
        return mLyricLanguageList;
    }

    public void setFiles(ArrayList<VideoFileEntity> files) {
        mFiles = files;
    }

    public void setLyricLanguageList(ArrayList<String> lyricLanguageList) {
        mLyricLanguageList = lyricLanguageList;
    }

    @Override
    public String toString() {
        // Each list is printed through ArrayList's own toString, so every VideoFileEntity appears
        // via its toString, and a list that was never set prints as null.
        StringBuilder sb = new StringBuilder("VideoDetailEntity{");
        sb.append("mFiles=").append(mFiles).append(",");
        sb.append("mLyricLanguageList=").append(mLyricLanguageList).append("}");

        return sb.toString();
    }
}
