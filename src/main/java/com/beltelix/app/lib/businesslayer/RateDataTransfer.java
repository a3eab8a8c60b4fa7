package com.beltelix.app.lib.businesslayer;

/**************************************************************************************
Class:          RateDataTransfer
Description:    Interface for notifying caller to get rate data
Assert:
**************************************************************************************/
public abstract class RateDataTransfer
{
    /**
     * Description ：Method for saving rate data
     *
     * @param rate rate
     * @return error code
     */
    public abstract int saveRate(float rate);
}
