/*
 * Same BaseBean<Object> pr2 type, used when reading the bodies of failed replies.
 */
package com.ralterix.lib.api;

import a.pr2;

import com.ralterix.lib.bean.BaseBean;

public final class PresenterUtil$dealResponseData$$inlined$parseJsonToObject$4 extends pr2<BaseBean<Object>> {
}
