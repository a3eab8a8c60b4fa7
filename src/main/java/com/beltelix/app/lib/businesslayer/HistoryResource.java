/*
 * Resource selector for HistoryBl's search keyword add, delete and list methods.
 */
package com.beltelix.app.lib.businesslayer;

public enum HistoryResource {
    BIBLE,
    CBOL,
    BDAG,
    DICT //词典
}
