/*
 * Callback contract through which a view receives the outcome of keyed data loads and keyed value
 * changes.
 */
package com.ralterix.lib.api;

import com.ralterix.lib.bean.BaseBean;

public interface BaseViewInterface {
    /**
     * 加载数据结束
     */
    void onDataLoaded(String key, BaseBean<?> bean, boolean success);

    /**
     * 某个字段的值改变
     */
    <T> void onValueChanged(String key, T value);

    final class DefaultImpls {
    }
}
