package app.core;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Creates {@link PendingOutcome}s that are already resolved.
 */
public final class PendingResults {

  /**
   * @param result The result to return, must not have a status of SUCCESS.
   * @return A PendingOutcome that has the value set.
   */
  public static <R extends ResultWithStatus> PendingOutcome<R> immediateResult(R result, ApiClient googleApiClient) {
    Checks.notNull(result, "Result must not be null");
    // Only non-success results are accepted; a SUCCESS status throws IllegalArgumentException.
    Checks.argument(!result.getStatus().isSuccess(),
        "Status code must not be SUCCESS");

    // The result is set at once, so callers never wait on it.
    final BasePendingResult<R> pendingResult = new ImmediateResult(googleApiClient, result);
    pendingResult.setResult(result);
    return pendingResult;
  }

  /**
   * A {@link PendingOutcome} that is resolved immediately with the provided status.
   *
   * @param status The {@link Status} to return.
   * @return A PendingOutcome set to the status.
   */
  public static PendingOutcome<Status> immediateStatusResult(Status status, ApiClient googleApiClient) {
    // Any status, including success, is accepted here.
    Checks.notNull(status, "Result must not be null");
    final BasePendingResult<Status> pendingResult = new ImmediateStatusResult(googleApiClient);
    pendingResult.setResult(status);
    return pendingResult;
  }
}
