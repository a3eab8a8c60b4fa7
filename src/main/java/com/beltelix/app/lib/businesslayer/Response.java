package com.beltelix.app.lib.businesslayer;

/**
 *@Response
 * 请求返回状态回调
 * 参数说明:
 *   state-状态
 *   desc-描述
 */

public abstract class Response {

    public  Response(){
        
    }


    

    /**
     * Both parameters are ints, so the description is a code, not text.
     */
    public abstract  void onStatus(int state, int desc);


}
