package com.beltelix.app.lib.businesslayer;

/**************************************************************************************
Class:          Progress
Description:    Abstract class for progress callback
Assert:
**************************************************************************************/
public abstract class Progress
{
    /**
     * Description ：Method for reporting progress
     *
     * @param totalSize total size
     * @param currentSize current size
     */
    public abstract void onProgress(int totalSize, int currentSize);
}
