/*
 * Two environments, PRODUCTION and TESTING, with ordinals zero and one.
 */
package com.beltelix.app.lib.businesslayer;

public enum EnvironmentType {
    PRODUCTION,
    TESTING;
}
