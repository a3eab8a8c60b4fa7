package com.beltelix.app.lib.businesslayer;

/**
 * Callback that receives asynchronous account results. The requestId matches the id passed to the
 * AccountBl call that started the request.
 */
public abstract class AccountInterfaceTransfer {
    /**
     * 保存结果的接口
     * @param requestId 请求id
     * @param errorCode 错误码
     * @param resultString   返回的结果
     */
    public abstract int saveInterfaceResult(int requestId, int errorCode, String resultString);

    /**
     * 保存同步结果的接口
     * @param requestId 请求id
     * @param errorCode 错误码
     * @param resultString   返回的结果
     */
    public abstract int saveSyncResult(int requestId, int errorCode, String resultString);
}
