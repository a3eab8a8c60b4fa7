/*
 * Defines cancellation for a running operation, plus a listener told about a load's success (with
 * result and origin request), its failure or its cancellation.
 */
package app.core;

public interface Cancelable {
  void cancel();

  boolean isCancelled();

  interface LoadListener {

    void onSuccess(Request3 request,
                   Object result,
                   Call<?> call,
                   DataSource dataSource, Request3 originRequest);

    void onFailure(Request3 request,
                   Exception e,
                   Call<?> call,
                   DataSource dataSource);

    void onCancelled();
  }
}
