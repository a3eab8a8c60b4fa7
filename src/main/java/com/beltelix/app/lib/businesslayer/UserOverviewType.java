/*
 * Fixed set of three user overview kinds, ordinals following declaration order.
 */
package com.beltelix.app.lib.businesslayer;

public enum UserOverviewType
{
  COMPLETE, MAXCOMBO_COMPLETE, EXPIRED_COMPLETE
}
