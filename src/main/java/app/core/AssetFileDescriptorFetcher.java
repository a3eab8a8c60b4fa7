/*
 * Adapts the generic asset loader to asset file descriptors: the loader receives a manager and a
 * path, opens the data through openData and releases it through closeData.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;

public class AssetFileDescriptorFetcher extends AssetLoader<AssetFileDescriptor> {
    public AssetFileDescriptorFetcher(AssetManager manager, String path) {
        super(manager, path);
    }

    @Override
    public Class<AssetFileDescriptor> getDataClass() {
        return AssetFileDescriptor.class;
    }

    @Override
    public void closeData(AssetFileDescriptor assetFileDescriptor) throws IOException {
        assetFileDescriptor.close();
    }

    @Override
    public AssetFileDescriptor openData(AssetManager manager, String path) throws IOException {
        // Throws IOException when the asset cannot be opened as a file descriptor.
        return manager.openFd(path);
    }
}
