package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;

/**************************************************************************************
Class:          Platform
Description:    Interface definition for platform specific implement
Assert:
**************************************************************************************/
public abstract class Platform
{
    /**
     * Description ：Method to copy a file
     *
     * @param sourceFilePath source file path
     * @param destFilePath destination file path
     * @return boolean flag for copying file
     */
    public abstract boolean copyFile(String sourceFilePath, String destFilePath);

    /**
     * Description ：Method to create a download handle
     *
     * @return Download handle
     */
    public abstract DownloadRequest createDownloadHandle();

    /**
     * Description ：Method to create a folder
     *
     * @param folderPath folder path
     * @return boolean flag for creating folder
     */
    public abstract boolean createFolder(String folderPath);
    
    /**
     * Description ：Method to create a HTTP handle
     *
     * @return Http handle
     */
    public abstract HttpRequest createHttpHandle();

    /**
     * Description ：Method to delete a file
     *
     * @param sourceFilePath file path
     * @return boolean flag for deleting file
     */
    public abstract boolean deleteFile(String sourceFilePath);

    /**
     * Description ：Method to delete folder
     *
     * @param folderPath folder path
     * @return boolean flag for deleting folder
     */
    public abstract boolean deleteFolder(String folderPath);

    /**
     * Description ：Method for checking if file exist
     *
     * @param filePath file path
     * @return boolean flag for file exist
     */
    public abstract boolean fileExist(String filePath);

    /**
     * Description ：Method for checking if folder exist
     *
     * @param folderPath folder path
     * @return boolean flag for folder exist
     */
    public abstract boolean folderExist(String folderPath);

    /**
     * Description ：Method to get app root path
     *
     * @return app root path
     */
    public abstract String getAppRootPath();

    /**
     * Description ：Method to get app version
     *
     * @return app version
     */
    public abstract String getAppVersion();

    /**
     * Description ：Method to get device id on platform
     *
     * @return device id
     */
    public abstract String getDeviceId();

    /**
     * Description ：Method to get device information
     *
     * @return device information
     */
    public abstract String getDeviceInformation();

    /**
     * Description ：Method to get file list of specified path
     *
     * @param folderPath path
     * @param recursion recursion flag
     * @return file list
     */
    public abstract ArrayList<String> getFileList(String folderPath, boolean recursion);

    /**
     * Description ：Method to get guid string
     *
     * @return guid string
     */
    public abstract String getGuid();

    /**
     * Description ：Method for getting platform language
     *
     * @return platform language
     */
    public abstract String getPlatformLanguage();

    /**
     * Description ：Method for getting platform type
     *
     * @return platform type
     */
    public abstract String getPlatformType();

    /**
     * Description ：Method to get rsa handle object
     *
     * @return Rsa handle
     */
    public abstract RsaCryption getRsaHandle();

    /**
     * Description ：Method to get thread handle object
     *
     * @return Thread handle
     */
    public abstract ThreadManager getThreadHandle();

    /**
     * Description ：Method to install database
     *
     * @param dataType data type
     * @param mode install mode
     * @return error code
     */
    public abstract int installDb(DataType dataType, String mode);

    /**
     * Description ：Method for login expired notification
     */
    public abstract void loginExpiredNotification();

    /**
     * Description ：Method to release http handle
     *
     * @param httpHandle http handle
     */
    public abstract void releaseHttpHandle(HttpRequest httpHandle);
    
    /**
     * Description ：Method to release download handle
     *
     * @param downloadHandle download handle
     */
    public abstract void releaseDownloadHandle(DownloadRequest downloadHandle);
    
    /**
     * Description ：Method to rename file
     *
     * @param oldFilePath old file path
     * @param newFilePath new file path
     * @return boolean flag for renamed
     */
    public abstract boolean renameFile(String oldFilePath, String newFilePath);
    
    /**
     * Description ：Method for setting system parameter
     *
     * @param key parameter key
     * @param value parameter value
     * @return error code
     */
    public abstract int setSystemParameter(String key, String value);
    
    /**
     * Description ：Method for getting system parameter
     *
     * @param key parameter key
     * @return value
     */
    public abstract String getSystemParameter(String key);
    
    /**
     * Description ：Method to get root path
     *
     * @return root path
     */
    public abstract String getRootPath();
    
    /**
     * Description ：Method to get realm data path
     *
     * @return realm data path
     */
    public abstract String getRealmDataPath();
    
    /**
     * Description ：Method to get old version root path
     *
     * @return old version root path
     */
    public abstract String getOldVersionRootPath();
    
    /**
     * Description ：Method for getting local time zone
     *
     * @return time zone
     */
    public abstract int getLocalTimezone();
    
    /**
     * Description ：Method to get subfolder list of specified path
     *
     * @param folderPath path
     * @return subfolder list
     */
    public abstract ArrayList<String> getSubfolderList(String folderPath);
}
