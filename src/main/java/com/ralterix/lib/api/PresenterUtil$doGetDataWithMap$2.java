/*
 * Two-argument callback that forwards a BaseBean and a boolean to view.onDataLoaded under the tag
 * in str; invoke unboxes its second argument, so a null there throws NullPointerException and a
 * non-Boolean throws ClassCastException.
 */
package com.ralterix.lib.api;

import a.og0;
import a.x21;
import a.zs2;

import com.ralterix.lib.bean.BaseBean;

public final class PresenterUtil$doGetDataWithMap$2 extends x21 implements og0 {
    
    public BaseViewInterface view;
    
    public String str;
    
    protected PresenterUtil$doGetDataWithMap$2() {
        super(0);
    }
    
    public final void deliverResult(BaseBean<?> msg, boolean hideToash) {
        this.view.onDataLoaded(this.str, msg, hideToash);
    }
    
    @Override
    public Object invoke(Object obj, Object obj2) {
        deliverResult((BaseBean<?>)obj, ((Boolean) obj2).booleanValue());
        return zs2.a;
    }
}
