package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 图片集目录entity
 */
public final class PictureCategoryEntity implements Serializable{
	
	/**
	 * serialVersionUID must stay unchanged or previously serialized category objects can no longer
	 * be read back.
	 */
	private static final long serialVersionUID = 14564298L; 
	
	/** 图片集id*/
	int mCategoryId = 0;
	/** 图片集名称*/
	String mCategoryName = "";
	/** 图片集描述*/
	String mDesc = "";
	/** 图片集封面*/
	String mPicUrl = "";
	/** 图片集图片数量*/
	int mItemCount = 0;
	/** 构造方法*/
	public PictureCategoryEntity () {	}
	/**构造方法*/
	public PictureCategoryEntity (int categoryId,String categoryName,
			String desc,String picUrl,int itemCount)
	{
		// Values are stored as passed with no validation; null strings override the empty-string
		// defaults.
		this.mCategoryId = categoryId;
		this.mCategoryName = categoryName;
		this.mDesc = desc;
		this.mPicUrl = picUrl;
		// The item count is kept apart from any list of pictures, so nothing here keeps it in step
		// with the real number of images.
		this.mItemCount = itemCount;
	}
	/**get图片集id
	 * @return 图片集id
	 */
	public int getCategoryId() {
		return mCategoryId;
	}
	/**get图片集名称
	 * @return 图片集名称
	 */
	public String getCategoryName() {
		return mCategoryName;
	}
	/**get图片集描述
	 * @return 图片集描述
	 */
	public String getDesc() {
		return mDesc;
	}
	/**get图片集图片数量
	 * @return 图片集图片数量
	 */
	public int getItemCount() {
		return mItemCount;
	}
	/**get图片集封面
	 * @return 图片集封面
	 */
	public String getPicUrl() {
		return mPicUrl;
	}
	/**set图片集id
	 * @param categoryId 图片集id
	 */
	public void setCategoryId(int categoryId) {
		this.mCategoryId = categoryId;
	}
	/**set图片集名称
	 * @param categoryName 图片集名称
	 */
	public void setCategoryName(String categoryName) {
		this.mCategoryName = categoryName;
	}
	/**set图片集描述
	 * @param desc 图片集描述
	 */
	public void setDesc(String desc) {
		this.mDesc = desc;
	}
	/**set图片集图片数量
	 * @param itemCount 图片集图片数量
	 */
	public void setItemCount(int itemCount) {
		this.mItemCount = itemCount;
	}
	/**set图片集封面
	 * @param picUrl 图片集封面
	 */
	public void setPicUrl(String picUrl) {
		this.mPicUrl = picUrl;
	}
	/**恢复字符串
	 * @return 字符串
	 */
	@Override
	public String toString() {
		// String fields are printed unquoted, so a null name shows as "null" and a name containing
		// commas blurs the field boundaries.
		return "PictureCategoryEntity{mCategoryId=" + mCategoryId
				+ ",mCategoryName=" + mCategoryName + ",mDesc="
				+ mDesc + ",mPicUrl=" + mPicUrl
				+ ",mItemCount=" + mItemCount + "}";
	}
}
