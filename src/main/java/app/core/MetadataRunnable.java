/*
 * Calls ServiceContext.configure with the stored config and then applies the config's settings
 * object to the owner, in that order. The settings object is null if the config was built without
 * one.
 */
package app.core;

public final class MetadataRunnable implements Runnable {
    public final MeasurementConfig metadata;
    public final ServiceContext owner;

    public MetadataRunnable(ServiceContext owner, MeasurementConfig metadata) {
        this.metadata = metadata;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ServiceContext.configure(owner, metadata);
        owner.applySettings(metadata.settings);
    }
}
