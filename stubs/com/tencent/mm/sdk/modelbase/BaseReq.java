// Stand-in for the WeChat SDK's request base (the SDK is not served): a request's type.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
