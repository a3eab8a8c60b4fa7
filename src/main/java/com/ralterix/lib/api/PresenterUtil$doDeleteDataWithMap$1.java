/*
 * Performs one request through the presenter's NewRetrofitService, builds a BaseBean<Object> from
 * the reply text and posts a PresenterUtil$dealResponseData$1 through the main-looper handler, so
 * the view hears back on the UI thread with url as its tag. Callers fill the public fields before
 * invoke(), which blocks until that post. Replies that fail the JSON or envelope checks are still
 * delivered, with errno -99 or -100.
 */
package com.ralterix.lib.api;

import a.k32;
import a.kr0;
import a.qx0;
import a.rz1;
import a.x21;
import a.yf0;
import a.zs2;

import com.ralterix.lib.APILibAPP;
import com.ralterix.lib.bean.BaseBean;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class PresenterUtil$doDeleteDataWithMap$1 extends x21 implements yf0 {
    
    public Map<String, String> params;
    public PresenterUtil presenter;
    public String url;
    public boolean loading;
    public BaseViewInterface view;

    protected PresenterUtil$doDeleteDataWithMap$1() {
        super(0);
    }
    
    @Override
    public Object invoke() {
        performRequest();
        return zs2.a;
    }
    
    public final void performRequest() {
        try {
            k32 response;

            // A null map calls getResource(url); any non-null map, even an empty one, goes through
            // getWithQuery(url, params).
            if (this.params == null) {
                response = this.presenter.getRetrofitService().getResource(this.url).execute();
            } else {
                response = this.presenter.getRetrofitService().getWithQuery(this.url, this.params).execute();
            }

            rz1<BaseBean<Object>> result = new rz1<>();
            // The default bean gives the fallback branches an object to set errno and msg on; a
            // failed reply with an empty body is delivered with it unchanged.
            result.a = new BaseBean<>(0, null, null, 7, null);
            rz1<String> rawBody = new rz1<>();
            // Stays "NULL" only if reading the error body throws first, and the log then shows
            // that as the raw body.
            rawBody.a = "NULL";
            String content = "";

            if (response.e()) {// 请求成功,如果返回数据中有内容区域需要继续解析
                String successContent = (String) response.a();
                // A null body leaves content empty, new JSONObject("") then throws JSONException,
                // and the view gets errno -99.
                if (successContent != null) {
                    content = successContent;
                }
                rawBody.a = content;
                try {
                    JSONObject json = new JSONObject(content);//测试json格式
                    // Example: {"errno":200,"msg":"ok"} passes and takes the no-data branch, while
                    // {"code":0} is not parsed and goes out with errno -100.
                    if (json.has("errno") && json.has("msg")) {//检测后台返回的格式是否符合需求
                        if (json.has("data")) {
                            String data = json.getString("data");
                            // For "data":[] getString yields "[]" and this branch runs; all three
                            // branches build the bean from the whole content, differing only in
                            // which pr2 subclass supplies e().
                            if (data == null || kr0.a(data, "[]") || kr0.a(data, "{}")) {
                                result.a = (BaseBean<Object>) JsonUtil.INSTANCE.getGson().j(content,
                                        new PresenterUtil$dealResponseData$$inlined$parseJsonToObject$1().e());
                            } else {
                                result.a = (BaseBean<Object>) JsonUtil.INSTANCE.getGson().j(content,
                                        new PresenterUtil$dealResponseData$$inlined$parseJsonToObject$2().e());
                            }
                        } else {
                            result.a = (BaseBean<Object>) JsonUtil.INSTANCE.getGson().j(content,
                                    new PresenterUtil$dealResponseData$$inlined$parseJsonToObject$3().e());
                        }
                    } else {
                        //设置返回数据不符合接口标准错误
                        result.a.setErrno(PresenterUtil.companion.getNotFitInterfaceCode());
                        result.a.setMsg(APILibAPP.INSTANCE.getString(R.string.back_result_not_fit_interface));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //设置返回数据不符合Json标准
                    result.a.setErrno(PresenterUtil.companion.getNotJsonCode());
                    result.a.setMsg(kr0.l(APILibAPP.INSTANCE.getString(R.string.back_result_not_json), this.url));
                }
            } else {//请求失败
                try {
                    ResponseBody errorBody = response.d();
                    if (errorBody != null) {
                        String errorContent = errorBody.string();
                        if (errorContent != null) {
                            content = errorContent;
                        }
                    }
                    rawBody.a = content;
                    if (content.length() != 0) {
                        result.a = (BaseBean<Object>) JsonUtil.INSTANCE.getGson().j(content,
                                new PresenterUtil$dealResponseData$$inlined$parseJsonToObject$4().e());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    //通过返回码判断错误情况
                    result.a.setErrno(response.b());
                    // Example: with response.b() at 502 and a read failing with "closed", msg is
                    // the io_error text followed by "(502), closed".
                    result.a.setMsg(APILibAPP.INSTANCE.getString(R.string.io_error) + "(" + response.b() + ")" + ", " + e.getMessage());
                } catch (qx0 e) {
                    e.printStackTrace();
                    //数据解析错误
                    result.a.setErrno(response.b());
                    result.a.setMsg(APILibAPP.INSTANCE.getString(R.string.json_form_error) + "(" + response.b() + ")" + ", " + e.getMessage());
                }
            }

            //使用主线程的Handler来完成数据分发
            this.presenter.getMainHandler().post(new PresenterUtil$dealResponseData$1(result, this.view, this.url, rawBody, this.loading));
        } catch (Throwable thrown) {
            // Anything the inner catches miss, such as a checked exception from execute(), leaves
            // unchanged, so no result is posted and this call dismisses no loading dialog.
            throw rethrow(thrown);
        }
    }

    // rethrows checked exceptions from execute() without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the original Throwable is thrown unchanged.
        throw (T) thrown;
    }
}
