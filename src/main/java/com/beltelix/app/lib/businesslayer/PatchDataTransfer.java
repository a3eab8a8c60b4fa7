/*
 * Abstract type with a single operation: save a PatchEntity and return an int.
 */
package com.beltelix.app.lib.businesslayer;

public abstract class PatchDataTransfer {

    public abstract int savePatchEntity(PatchEntity entity);

}
