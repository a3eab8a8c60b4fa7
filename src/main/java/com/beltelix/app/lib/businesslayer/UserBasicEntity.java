/*
 * Carries a user's basic profile as a mutable, serializable record: name, gender key, location,
 * contact details, age range and time conversion keys, avatar path, nickname, a password status
 * and a last update time. Values come in through the full constructor or the setters and go out
 * through the getters or toString, and nothing is checked or derived on the way. The fields are
 * package-private, so code in the same package can also write them directly and skip the setters.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class UserBasicEntity implements Serializable
{
  /**
   * Changing this value makes instances serialized earlier fail to deserialize with an
   * InvalidClassException.
   */
  private static final long serialVersionUID = 19306739859595L;

  String mUserName;
  String mGenderKey;
  String mCountry;
  String mProvince;
  String mCity;
  String mAddressDetail;
  String mMobile;
  String mEmail;
  String mAgeRangeKey;
  String mConvertTimeKey;
  String mAvatarPath;
  String mNickname;
  /**
   * Both longs are opaque to this class: it stores, returns and prints them without interpreting
   * the numbers.
   */
  long mPasswordStatus;
  long mLastUpdateTime;

  /**
   * Sets all twelve strings to empty and both longs to 0, so a fresh entity prints no null values.
   */
  public UserBasicEntity()
  {
    mUserName = "";
    mGenderKey = "";
    mCountry = "";
    mProvince = "";
    mCity = "";
    mAddressDetail = "";
    mMobile = "";
    mEmail = "";
    mAgeRangeKey = "";
    mConvertTimeKey = "";
    mAvatarPath = "";
    mNickname = "";
    mPasswordStatus = 0;
    mLastUpdateTime = 0;
  }

  /**
   * Assigns each argument to its field as passed, with no null or empty checks, so a null argument
   * stays null and toString shows it as the text null.
   */
  public UserBasicEntity(String userName, String genderKey, String country, String province, String city, String addressDetail, String mobile, String email, String ageRangeKey, String convertTimeKey, String avatarPath, String nickname, long passwordStatus, long lastUpdateTime)
  {
    mUserName = userName;
    mGenderKey = genderKey;
    mCountry = country;
    mProvince = province;
    mCity = city;
    mAddressDetail = addressDetail;
    mMobile = mobile;
    mEmail = email;
    mAgeRangeKey = ageRangeKey;
    mConvertTimeKey = convertTimeKey;
    mAvatarPath = avatarPath;
    mNickname = nickname;
    mPasswordStatus = passwordStatus;
    mLastUpdateTime = lastUpdateTime;
  }

  public String getAddressDetail() { return mAddressDetail; }
  public String getAgeRangeKey() { return mAgeRangeKey; }
  public String getAvatarPath() { return mAvatarPath; }
  public String getCity() { return mCity; }
  public String getConvertTimeKey() { return mConvertTimeKey; }
  public String getCountry() { return mCountry; }
  public String getEmail() { return mEmail; }
  public String getGenderKey() { return mGenderKey; }
  public long getLastUpdateTime() { return mLastUpdateTime; }
  public String getMobile() { return mMobile; }
  public String getNickname() { return mNickname; }
  public long getPasswordStatus() { return mPasswordStatus; }
  public String getProvince() { return mProvince; }
  public String getUserName() { return mUserName; }

  public void setAddressDetail(String addressDetail) { mAddressDetail = addressDetail; }
  public void setAgeRangeKey(String ageRangeKey) { mAgeRangeKey = ageRangeKey; }
  public void setAvatarPath(String avatarPath) { mAvatarPath = avatarPath; }
  public void setCity(String city) { mCity = city; }
  public void setConvertTimeKey(String convertTimeKey) { mConvertTimeKey = convertTimeKey; }
  public void setCountry(String country) { mCountry = country; }
  public void setEmail(String email) { mEmail = email; }
  public void setGenderKey(String genderKey) { mGenderKey = genderKey; }
  public void setLastUpdateTime(long lastUpdateTime) { mLastUpdateTime = lastUpdateTime; }
  public void setMobile(String mobile) { mMobile = mobile; }
  public void setNickname(String nickname) { mNickname = nickname; }
  public void setPasswordStatus(long passwordStatus) { mPasswordStatus = passwordStatus; }
  public void setProvince(String province) { mProvince = province; }
  public void setUserName(String userName) { mUserName = userName; }

  @Override
  public String toString()
  {
    // Prints every field, mobile and email included, in declaration order; string concatenation
    // turns a null field into the word null instead of throwing.
    return "UserBasicEntity{" +
      "mUserName=" + mUserName +
      ",mGenderKey=" + mGenderKey +
      ",mCountry=" + mCountry +
      ",mProvince=" + mProvince +
      ",mCity=" + mCity +
      ",mAddressDetail=" + mAddressDetail +
      ",mMobile=" + mMobile +
      ",mEmail=" + mEmail +
      ",mAgeRangeKey=" + mAgeRangeKey +
      ",mConvertTimeKey=" + mConvertTimeKey +
      ",mAvatarPath=" + mAvatarPath +
      ",mNickname=" + mNickname +
      ",mPasswordStatus=" + mPasswordStatus +
      ",mLastUpdateTime=" + mLastUpdateTime +
      "}";
  }
}
