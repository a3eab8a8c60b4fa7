// Stand-in for the WeChat SDK's client (the SDK is not served): hands an intent's response to its handler.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
