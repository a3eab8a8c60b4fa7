/*
 * Receives callbacks from the WeChat SDK: the API object is created with the configured app id and
 * handles both the launching intent and any later one. For responses of any type but 5, it shows a
 * success toast, or a failure toast for user cancel or auth denied, and then closes.
 */
package com.beltelix.app.wedevotebible.wxapi;

import app.core.AppStrings;
import app.core.MessageUtils;
import app.core.WeChatConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.appId(), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override public void onResp(BaseResp resp) {
        // Type 5 responses are not handled here
        if (resp.getType() != 5) {
            // Stays empty for error codes outside the three listed, so those close the screen
            // without a toast.
            String tip = "";
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    tip = AppStrings.instance.wxAuthSuccessTip();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    tip = AppStrings.instance.wxAuthFailTip();
                    break;
            }
            if (!tip.isEmpty()) {
                MessageUtils.showToast(tip, false);
            }
            this.finish();
        }
    }

    @Override public void onReq(BaseReq req) {
        // The request type is read and discarded.
        req.getType();
    }
}
