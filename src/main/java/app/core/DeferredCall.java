/*
 * Wraps a parameter lookup as a Producer, so resolving the parameters through ParamMonikerProvider
 * waits until invoke is called instead of happening at construction.
 */
package app.core;

import java.util.List;

public class DeferredCall implements Producer {
  public final ParamMonikerProvider paramMonikerProvider;
  public final List params;
  public final int receiverSlot;

  public DeferredCall(ParamMonikerProvider paramMonikerProvider, List params, int receiverSlot) {
    this.paramMonikerProvider = paramMonikerProvider;
    this.params = params;
    this.receiverSlot = receiverSlot;
  }

  @Override
  public Object invoke() {
    return ParamMonikerProvider.resolveParams(paramMonikerProvider, params, receiverSlot);
  }
}
