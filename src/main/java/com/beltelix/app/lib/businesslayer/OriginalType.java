/*
 * Selects BDAG or CBOL for the OriginalBl methods that take an OriginalType.
 */
package com.beltelix.app.lib.businesslayer;

public enum OriginalType {
    BDAG,
    CBOL
}
