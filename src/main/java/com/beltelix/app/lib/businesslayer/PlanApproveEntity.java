package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**赞助者entity
 *
 */
public final class PlanApproveEntity implements Serializable{
	
	/**
	 * serialVersionUID fixes the serialized form; changing it breaks reading back stored or
	 * transferred instances.
	 */
	private static final long serialVersionUID = 1264133L;
	/**用户id*/
	String mUserId = "";
	/**用户姓名*/
	String mUserName = "";
	/**头像*/
	String mAvatarPath = "";
	/**摘要*/
	String mDesc = "";
	/**构造方法
	 * 
	 */
	public PlanApproveEntity ()
	{
	}
	/**构造方法
	 * @param userId 用户id
	 * @param userName 用户姓名
	 * @param avatarPath 头像
	 * @param desc 摘要
	 */
	public PlanApproveEntity (String userId,String userName,
			String avatarPath,String desc)
	{
		// Arguments are stored without checks, so null values replace the empty-string defaults
		// and then come back out of the getters.
		this.mUserId = userId;
		this.mUserName = userName;
		this.mAvatarPath = avatarPath;
		this.mDesc = desc;
	}
	/**get头像
	 * @return 头像
	 */
	public String getAvatarPath() {
		return mAvatarPath;
	}
	/**get摘要
	 * @return 摘要
	 */
	public String getDesc() {
		return mDesc;
	}
	/**get用户id
	 * @return 用户id
	 */
	public String getUserId() {
		return mUserId;
	}
	/**get用户姓名
	 * @return 用户姓名
	 */
	public String getUserName() {
		return mUserName;
	}
	/**set头像
	 * @param avatarPath 头像
	 */
	public void setAvatarPath(String avatarPath) {
		this.mAvatarPath = avatarPath;
	}
	/**set摘要
	 * @param desc 摘要
	 */
	public void setDesc(String desc) {
		this.mDesc = desc;
	}
	/**set用户id
	 * @param userId 用户id
	 */
	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	/**set用户姓名
	 * @param userName 用户姓名
	 */
	public void setUserName(String userName) {
		this.mUserName = userName;
	}
	/**恢复字符串
	 * @return 字符串
	 */
	@Override
	public String toString() {
		// Fields print unquoted, e.g. id "7" and name "Li" give
		// "PlanApproveEntity{mUserId=7,mUserName=Li,...}".
		return "PlanApproveEntity{mUserId=" + mUserId+ ",mUserName="
				+ mUserName + ",mAvatarPath=" + mAvatarPath
				+ ",mDesc=" + mDesc + "}";
	}
}
