/*
 * Network helpers on a BaseService. readFully drains an HTTP connection's input stream into a byte
 * array, and readBytesOrThrow rethrows its checked errors unchecked. isNetworkConnected calls
 * checkInitialized, then asks ConnectivityManager whether the active network is connected.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class ConnectivityChecker extends BaseService {
    public ConnectivityChecker(ServiceContext context) {
        super(context);
    }

    public static byte[] readBytesOrThrow(ConnectivityChecker checker, HttpURLConnection connection) {
        try {
            return ConnectivityChecker.readFully(connection);
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw only ends this path for the compiler, and the
            // original exception, IOException included, reaches the caller unwrapped.
            throw sneakyThrow(e);
        }
    }

    public static byte[] readFully(HttpURLConnection connection) throws IOException {
        InputStream stream = null;
        byte[] bytes;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            stream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = stream.read(buffer);
                // read returns -1 at end of stream, which ends the loop and turns everything
                // written so far into the result.
                if (read <= 0) {
                    bytes = output.toByteArray();
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (Throwable e) {
            // On any failure, the stream is closed if it was already opened, and then the same
            // exception is rethrown.
            if (stream != null) {
                stream.close();
            }
            throw e;
        }
        stream.close();
        return bytes;
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    public final boolean isNetworkConnected() {
        this.checkInitialized();
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getContext().getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            try {
                // A SecurityException leaves the info null, so the method reports not connected.
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (SecurityException ignored) {
            }
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
