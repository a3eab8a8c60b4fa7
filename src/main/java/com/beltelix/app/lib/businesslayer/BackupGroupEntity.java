/*
 * Serializable description of one backup group: its BackupType, a name, a total file size, an int
 * status, and two lists holding resource names and resource file ids. The accessors read and
 * replace fields directly, with no checks or copies, so the lists returned are the stored ones.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class BackupGroupEntity implements Serializable {
    /**
     * Stores both lists by reference; edits the caller later makes to them appear in this object.
     */
    public BackupGroupEntity(BackupType type, String name, long fileTotalSize,
            int status, ArrayList<String> resourceNames,
            ArrayList<String> resourceFileIds) {
        this.mType = type;
        this.mName = name;
        this.mFileTotalSize = fileTotalSize;
        this.mStatus = status;
        this.mResourceNames = resourceNames;
        this.mResourceFileIds = resourceFileIds;
    }

    public BackupType getType() {
        return mType;
    }

    public void setType(BackupType type) {
        this.mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getFileTotalSize() {
        return mFileTotalSize;
    }

    public void setFileTotalSize(long fileTotalSize) {
        this.mFileTotalSize = fileTotalSize;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public ArrayList<String> getResourceNames() {
        return mResourceNames;
    }

    public void setResourceNames(ArrayList<String> resourceNames) {
        this.mResourceNames = resourceNames;
    }

    public ArrayList<String> getResourceFileIds() {
        return mResourceFileIds;
    }

    public void setResourceFileIds(ArrayList<String> resourceFileIds) {
        this.mResourceFileIds = resourceFileIds;
    }

    /**
     * Lists print through ArrayList.toString; a null type or list prints as null.
     */
    @Override
    public String toString() {
        return "BackupGroupEntity{mType=" + mType + ",mName=" + mName
                + ",mFileTotalSize=" + mFileTotalSize + ",mStatus=" + mStatus
                + ",mResourceNames=" + mResourceNames + ",mResourceFileIds="
                + mResourceFileIds + "}";
    }

    /**
     * Sets only name, size and status; mType and both lists stay null, so getType,
     * getResourceNames and getResourceFileIds on a default instance return null.
     */
    public BackupGroupEntity() {
        mName = "";
        mFileTotalSize = 0;
        mStatus = 0;
    }

    /* package */BackupType mType;
    /* package */String mName;
    /* package */long mFileTotalSize;
    /* package */int mStatus;
    /* package */ArrayList<String> mResourceNames;
    /* package */ArrayList<String> mResourceFileIds;

    /**
     * Serialization version; a new value makes earlier serialized groups unreadable.
     */
    private static final long serialVersionUID = 357231998L;
}
