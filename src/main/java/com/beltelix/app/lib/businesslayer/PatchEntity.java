package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 补丁信息entity
 */
public final class PatchEntity implements Serializable{
	
	/**
	 * serialVersionUID is fixed so serialized copies stay readable across builds; changing it
	 * makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2486108224L; 
	/**补丁id*/
	int mPatchId = 0;
	/**版本code*/
	int mVersionCode = 0;	
	/**补丁code*/
	int mPatchCode = 0;
	/**补丁标题*/
	String mPatchTitle = "";
	/**下载地址*/
	String mDownloadUrl = "";
	/**补丁大小*/
	int mFileSize = 0;
	/**描述*/
	String mPatchDescription = "";
	/**构造方法
	 * 
	 */
	public PatchEntity () {	}
	/**构造方法
	 * @param patchId 补丁id
	 * @param versionCode 版本code
	 * @param patchCode 补丁code  
	 * @param patchTitle 补丁标题
	 * @param downloadUrl 下载地址
	 * @param fileSize 补丁大小
	 * @param patchDescription 描述
	 */
	public PatchEntity (int patchId,int versionCode,int patchCode,
			String patchTitle,String downloadUrl,int fileSize,String patchDescription)
	{
		// The constructor stores every argument as given with no checks, so a null string here
		// replaces the empty-string default that the no-argument constructor keeps.
		this.mPatchId = patchId;
		this.mVersionCode = versionCode;
		this.mPatchCode = patchCode;
		// Passing null for a string field makes toString print "null" for it and any getter return
		// null.
		this.mPatchTitle = patchTitle;
		this.mDownloadUrl = downloadUrl;
		// The file size is an int, so sizes above Integer.MAX_VALUE bytes cannot be held.
		this.mFileSize = fileSize;
		this.mPatchDescription = patchDescription;
	}
	/**get下载地址
	 * @return 下载地址
	 */
	public String getDownloadUrl() {
		return mDownloadUrl;
	}
	/**get补丁大小
	 * @return 补丁大小
	 */
	public int getFileSize() {
		return mFileSize;
	}
	/**get补丁code
	 * @return 补丁code
	 */
	public int getPatchCode() {
		return mPatchCode;
	}
	/**get描述
	 * @return 描述
	 */
	public String getPatchDescription() {
		return mPatchDescription;
	}
	/**get补丁id
	 * @return 补丁id
	 */
	public int getPatchId() {
		return mPatchId;
	}
	/**get补丁标题
	 * @return 补丁标题
	 */
	public String getPatchTitle() {
		return mPatchTitle;
	}
	/**get版本code
	 * @return 版本code
	 */
	public int getVersionCode() {
		return mVersionCode;
	}
	/**set下载地址
	 * @param downloadUrl 下载地址
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.mDownloadUrl = downloadUrl;
	}
	/**set补丁大小
	 * @param fileSize 补丁大小
	 */
	public void setFileSize(int fileSize) {
		this.mFileSize = fileSize;
	}
	/**set补丁code
	 * @param patchCode 补丁code
	 */
	public void setPatchCode(int patchCode) {
		this.mPatchCode = patchCode;
	}
	/**set描述
	 * @param patchDescription 描述
	 */
	public void setPatchDescription(String patchDescription) {
		this.mPatchDescription = patchDescription;
	}
	/**set补丁id
	 * @param patchId 补丁id
	 */
	public void setPatchId(int patchId) {
		this.mPatchId = patchId;
	}
	/**set补丁标题
	 * @param patchTitle 补丁标题
	 */
	public void setPatchTitle(String patchTitle) {
		this.mPatchTitle = patchTitle;
	}
	/**set版本code
	 * @param versionCode 版本code
	 */
	public void setVersionCode(int versionCode) {
		this.mVersionCode = versionCode;
	}
	/**恢复字符串
	 * @return 字符串
	 */
	@Override
	public String toString() {
		// Every field is joined in order, e.g. id 3, version 10, patch 2 gives
		// "PatchEntity{mPatchId=3,mVersionCode=10,mPatchCode=2,...}"; string fields appear
		// unquoted and unescaped.
		return "PatchEntity{mPatchId=" + mPatchId + ",mVersionCode="
				+ mVersionCode + ",mPatchCode=" + mPatchCode + ",mPatchTitle="
				+ mPatchTitle + ",mDownloadUrl=" + mDownloadUrl
				+ ",mFileSize=" + mFileSize + ",mPatchDescription="
				+ mPatchDescription + "}";
	}
}
