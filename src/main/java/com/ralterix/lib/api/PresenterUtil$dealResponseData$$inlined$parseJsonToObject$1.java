/*
 * Typed pr2 subclass whose e() gives the parse type in the branch that checks data against "[]"
 * and "{}".
 */
package com.ralterix.lib.api;

import a.pr2;

import com.ralterix.lib.bean.BaseBean;

public final class PresenterUtil$dealResponseData$$inlined$parseJsonToObject$1 extends pr2<BaseBean<Object>> {
}
