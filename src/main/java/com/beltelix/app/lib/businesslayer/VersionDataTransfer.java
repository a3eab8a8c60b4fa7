/*
 * Callback contract handing one VersionEntity to a subclass to save.
 */
package com.beltelix.app.lib.businesslayer;

public abstract class VersionDataTransfer
{
  public abstract int saveVersionEntity(VersionEntity versionEntity);
}
