package app.core;

// Runnable that calls ApiCall.flush with the stored owner and code
public final class DeferredCall2 implements Runnable  {
  public final ApiCall owner;
  public final int code;

  /**
   * Both values are fixed here and passed through unchanged by run.
   */
  public DeferredCall2(ApiCall owner, int code) {
    this.owner = owner;
    this.code = code;
  }

  @Override
  public final void run() { ApiCall.flush(owner, code); }
}
