/*
 * Hands one built response to its view on whichever thread runs it, which is the main looper for
 * every poster in these files, then optionally hides the loading dialog.
 */
package com.ralterix.lib.api;

import a.rz1;

import com.ralterix.lib.APILibAPP;
import com.ralterix.lib.bean.BaseBean;
import com.ralterix.lib.log.KLog;
import com.ralterix.lib.tools.dialog.loadingdialog.LoadingDialogSingleton;

public final class PresenterUtil$dealResponseData$1 implements Runnable {
    
    public final BaseViewInterface view;
    public final rz1<String> rawBody;
    public final rz1<BaseBean<Object>> response;
    public final String tag;
    public final boolean dismissLoading;
    
    public PresenterUtil$dealResponseData$1(rz1<BaseBean<Object>> result, BaseViewInterface view, String tag, rz1<String> rawBody, boolean dismissLoading) {
        this.response = result;
        this.view = view;
        this.tag = tag;
        this.rawBody = rawBody;
        this.dismissLoading = dismissLoading;
    }
    
    @Override
    public final void run() {
        // Only errno 200 counts as success, and then just getData() reaches the view; any other
        // code, including -100 and -99, sends the whole bean to onDataLoaded, with the flag true
        // when APILibAPP.handleError returns false.
        if (this.response.a.getErrno() == 200) {
            this.view.onValueChanged(this.tag, this.response.a.getData());
        } else {
            this.view.onDataLoaded(this.tag, this.response.a, !APILibAPP.INSTANCE.handleError(this.tag, this.response.a));
            KLog.log("data = " + String.valueOf(this.response.a), "返回数据为:" + this.rawBody.a);
        }
        // Dismissal follows either callback, so the dialog stays up until the view has the result.
        if (this.dismissLoading) {
            LoadingDialogSingleton.INSTANCE.dismiss();
        }
    }
}
