package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**************************************************************************************
Class:          PlanUserEntity
Description:    Store plan user entity
Assert:
**************************************************************************************/
public final class PlanUserEntity implements Serializable
{
    /**
     * Constructor
     */
    public PlanUserEntity(String userId, String nickname, String avatorPath, PlanUserRole userRole)
    {
        // Stores the arguments as given: nulls are kept, including a null role.
        mUserId = userId;
        mNickname = nickname;
        mAvatorPath = avatorPath;
        mUserRole = userRole;
    }

    /**
     * Description ：Method for getting user AvatorPath
     *
     * @return UserAvatorPath
     */
    public String getAvatorPath()
    {
        return mAvatorPath;
    }

    /**
     * Description ：Method for getting user Nickname
     *
     * @return UserNickname
     */
    public String getNickname()
    {
        return mNickname;
    }

    /**
     * Description ：Method for getting user Id
     *
     * @return UserId
     */
    public String getUserId()
    {
        return mUserId;
    }

    /**
     * Description ：Method for getting user UserRole
     *
     * @return UserRole
     */
    public PlanUserRole getUserRole()
    {
        return mUserRole;
    }

    /**
     * Description ：Method for setting user AvatorPath
     *
     * @param avatorPath user avatorPath
     */
    public void setAvatorPath(String avatorPath)
    {
        mAvatorPath = avatorPath;
    }

    /**
     * Description ：Method for setting user nickname
     *
     * @param nickname user nickname
     */
    public void setNickname(String nickname)
    {
        mNickname = nickname;
    }

    /**
     * Description ：Method for setting user id
     *
     * @param userId user id
     */
    public void setUserId(String userId)
    {
        mUserId = userId;
    }

    /**
     * Description ：Method for setting user role
     *
     * @param role user role
     */
    public void setUserRole(PlanUserRole role)
    {
        mUserRole = role;
    }

    /**
     * Description ：Convert entity to string type
     *
     * @return entity in string type
     */
    public String toString()
    {
        String ret = "PlanUserEntity{";
        ret += "mUserId=" + mUserId + ",";
        ret += "mNickname=" + mNickname + ",";
        ret += "mAvatorPath=" + mAvatorPath + ",";
        // String.valueOf prints a null role as "null" instead of throwing.
        ret += "mUserRole=" + String.valueOf(mUserRole) + "}";
        return ret;
    }

    /**
     * Default constructor
     */
    public PlanUserEntity()
    {
        // mUserRole is not set here and stays null, so getUserRole on a default-built entity
        // returns null.
        mUserId = "";
        mNickname = "";
        mAvatorPath = "";
    }

    /**
     * Fields are package-private, so other classes in this package can write them without going
     * through the setters.
     */
    String mUserId;
    String mNickname;
    String mAvatorPath;
    PlanUserRole mUserRole;
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2280593L;
}
