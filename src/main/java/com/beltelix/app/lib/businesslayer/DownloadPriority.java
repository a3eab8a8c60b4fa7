/*
 * Three priority levels, with ordinals zero to two in the order NORMAL, MEDIUM, HIGH.
 */
package com.beltelix.app.lib.businesslayer;

public enum DownloadPriority {
    NORMAL,
    MEDIUM,
    HIGH;
}
