/*
 * Holds one app version record as a mutable, serializable value: id, app key, numeric version
 * code, version name, download URL, file size and description. It is filled by either constructor
 * or by the setters and read through the getters, and VersionDataTransfer subclasses receive it to
 * save.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class VersionEntity implements Serializable
{
  private static final long serialVersionUID = 2732247720L;

  int mVersionId;
  String mAppKey;
  int mVersionCode;
  String mVersionName;
  String mDownloadUrl;
  /**
   * Held as an int, so it ranges up to Integer.MAX_VALUE; no unit is applied here.
   */
  int mFileSize;
  String mVersionDescription;

  /**
   * Sets the numbers to 0 and the strings to empty, so an unset version code reads as 0.
   */
  public VersionEntity()
  {
    mVersionId = 0;
    mAppKey = "";
    mVersionCode = 0;
    mVersionName = "";
    mDownloadUrl = "";
    mFileSize = 0;
    mVersionDescription = "";
  }

  public VersionEntity(int versionId, String appKey, int versionCode, String versionName, String downloadUrl, int fileSize, String versionDescription)
  {
    mVersionId = versionId;
    mAppKey = appKey;
    mVersionCode = versionCode;
    mVersionName = versionName;
    mDownloadUrl = downloadUrl;
    mFileSize = fileSize;
    mVersionDescription = versionDescription;
  }

  public String getAppKey() { return mAppKey; }
  public String getDownloadUrl() { return mDownloadUrl; }
  public int getFileSize() { return mFileSize; }
  public int getVersionCode() { return mVersionCode; }
  public String getVersionDescription() { return mVersionDescription; }
  public int getVersionId() { return mVersionId; }
  public String getVersionName() { return mVersionName; }

  public void setAppKey(String appKey) { mAppKey = appKey; }
  public void setDownloadUrl(String downloadUrl) { mDownloadUrl = downloadUrl; }
  public void setFileSize(int fileSize) { mFileSize = fileSize; }
  public void setVersionCode(int versionCode) { mVersionCode = versionCode; }
  public void setVersionDescription(String versionDescription) { mVersionDescription = versionDescription; }
  public void setVersionId(int versionId) { mVersionId = versionId; }
  public void setVersionName(String versionName) { mVersionName = versionName; }

  @Override
  public String toString()
  {
    // Lists every field in declaration order; a null string field prints as null.
    return "VersionEntity{mVersionId=" + mVersionId + ",mAppKey=" + mAppKey + ",mVersionCode=" + mVersionCode + ",mVersionName=" + mVersionName + ",mDownloadUrl=" + mDownloadUrl + ",mFileSize=" + mFileSize + ",mVersionDescription=" + mVersionDescription + "}";
  }
}
