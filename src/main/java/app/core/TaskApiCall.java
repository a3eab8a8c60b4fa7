/*
 * Runs a FeatureCallHandler against the client and reports its outcome through a
 * TaskCompletionSource. Status failures go through errorConverter and other exceptions are set
 * directly. trySetException leaves an already completed task unchanged.
 */
package app.core;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskApiCall extends ApiFeatureCheck {
  public final TaskCompletionSource completionSource;
  public final FeatureCallHandler call;
  public final ErrorConverter errorConverter;

  public TaskApiCall(int featureMask, FeatureCallHandler call, TaskCompletionSource taskSource, ErrorConverter errorConverter) {
    super(featureMask);
    this.completionSource = taskSource;
    this.call = call;
    this.errorConverter = errorConverter;
    // A featureMask of 2 cannot be combined with a call that auto-resolves features; the
    // constructor throws at once.
    if (featureMask == 2 && call.autoResolvesFeatures()) {
      throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
    }
  }

  @Override
  public final void onFailure(Status status) {
    completionSource.trySetException(errorConverter.convert(status));
  }

  @Override
  public final void onException(Exception e) {
    completionSource.trySetException(e);
  }

  @Override
  public final void doExecute(ApiCall apiClient) throws DeadObjectException {
    // DeadObjectException is rethrown for the caller; other RemoteExceptions become a Status via
    // ErrorMapper2 and pass through onFailure.
    try {
      call.execute(apiClient.getClient(), completionSource);
    } catch (DeadObjectException e) {
      throw e;
    } catch (RemoteException e) {
      onFailure(ErrorMapper2.fromRemoteException(e));
    } catch (RuntimeException e) {
      completionSource.trySetException(e);
    }
  }

  @Override
  public final void setResultCallback(ResultCallback resultCallback, boolean flag) {
    resultCallback.complete(completionSource, flag);
  }

  /**
   * Support and required features both come straight from the call.
   */
  @Override
  public final boolean isSupported(ApiCall apiCall) {
    return call.autoResolvesFeatures();
  }

  @Override
  public final Feature[] getRequiredFeatures(ApiCall apiCall) {
    return call.getFeatures();
  }
}
