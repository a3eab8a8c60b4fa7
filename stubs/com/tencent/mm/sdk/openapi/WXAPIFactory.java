// Stand-in for the WeChat SDK's client factory (no WeChat app here): an intent carrying "errCode" (and "type") is a
// response handed to the handler's onResp; any other intent is none.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
    private WXAPIFactory() {}

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (intent, handler) -> {
            if (intent == null || !intent.hasExtra("errCode")) return false;
            int type = intent.getIntExtra("type", 1);
            BaseResp resp = new BaseResp() {
                @Override public int getType() { return type; }
            };
            resp.errCode = intent.getIntExtra("errCode", 0);
            handler.onResp(resp);
            return true;
        };
    }
}
