/*
 * Same BaseBean<Object> pr2 type, used when the reply has no data key.
 */
package com.ralterix.lib.api;

import a.pr2;

import com.ralterix.lib.bean.BaseBean;

public final class PresenterUtil$dealResponseData$$inlined$parseJsonToObject$3 extends pr2<BaseBean<Object>> {
}
