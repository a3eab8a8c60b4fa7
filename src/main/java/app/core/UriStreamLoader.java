/*
 * Model loader that turns a Uri into an InputStream through Fetchers.create, using the application
 * context. It accepts only the Uris that UriChecks.isMediaStoreUri approves. It builds load data
 * only when the width and height pass UriChecks.isValidDimension and the options set SIZE_LIMIT to
 * exactly -1; otherwise it returns null. The nested Factory creates a new loader on each build
 * call and does nothing on teardown.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads {@link InputStream}s for {@link Uri}s.
 */
public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
    public final Context appContext;

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriStreamLoader(context);
        }
    }

    public UriStreamLoader(Context context) {
        // Keeps the application context, not the caller's context, so the loader does not hold
        // onto a shorter-lived context.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
        if (!UriChecks.isValidDimension(width, height) || !hasNoSizeLimit(options)) {
            return null;
        }
        return new LoadData<>(new UriKey(model), Fetchers.create(appContext, model));
    }

    @Override
    public boolean handles(Uri model) {
        return UriChecks.isMediaStoreUri(model);
    }

    public final boolean hasNoSizeLimit(Options options) {
        // A missing SIZE_LIMIT option counts as limited and gives false, so buildLoadData then
        // returns null; only a value of -1 gives true.
        Long sizeLimit = options.get(DataOptions.SIZE_LIMIT);
        return sizeLimit != null && sizeLimit == -1L;
    }
}
