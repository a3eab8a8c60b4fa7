/*
 * Holds one account's user id, basic user info and list of bound third-party entries as a mutable,
 * serializable value, built through either the full constructor or the no-argument one.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用于描述账户实体类的内容
 */
public final class AccountEntity implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized
     * AccountEntity data fail to deserialize.
     */
    private static final long serialVersionUID = 384153L;

    /**
     * 用户唯一id
     */
    String mUserId;

    /**
     * 用户基本信息
     */
    UserBasicEntity mBasicEntity;

    /**
     * 绑定的第三方列表
     */
    ArrayList<BindEntity> mBindEntityList;

    /**
     * Stores the given references as is, without copying the list.
     */
    public AccountEntity(String userId, UserBasicEntity basicEntity, ArrayList<BindEntity> bindEntityList) {
        this.mUserId = userId;
        this.mBasicEntity = basicEntity;
        this.mBindEntityList = bindEntityList;
    }
    public UserBasicEntity getBasicEntity() {
        return mBasicEntity;
    }

    public ArrayList<BindEntity> getBindEntityList() {
        return mBindEntityList;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setBasicEntity(UserBasicEntity basicEntity) {
        this.mBasicEntity = basicEntity;
    }

    public void setBindEntityList(ArrayList<BindEntity> bindEntityList) {
        this.mBindEntityList = bindEntityList;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    @Override
    public String toString() {
        return "AccountEntity{" +
                "mUserId=" + mUserId +
                ",mBasicEntity=" + mBasicEntity +
                ",mBindEntityList=" + mBindEntityList +
                "}";
    }

    /**
     * Leaves the basic entity and bind list null; only the user id gets a default, the empty
     * string.
     */
    public AccountEntity() {
        this.mUserId = "";
    }
}
