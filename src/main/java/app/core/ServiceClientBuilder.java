package app.core;

import android.content.Context;
import android.os.Looper;

public final class ServiceClientBuilder extends ServiceApi.ClientBuilder {
    @Override // app.core.ServiceApi.ClientBuilder
    public final ServiceApi.Client buildClient(Context context, Looper looper, ClientConfig clientConfig, Object obj, ApiConnection.Callbacks callbacks, ApiConnection.FailureListener failureListener) {
        // the options must be of this type even though they are not used
        ServiceOptions options = (ServiceOptions) obj;
        return new ServiceClient(context, looper, true, clientConfig, ServiceClient.settingsFrom(clientConfig), callbacks, failureListener);
    }
}
