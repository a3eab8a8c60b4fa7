/*
 * Captures a dispatcher and a request, so invoking this later passes both to
 * RequestDispatcher.dispatch and returns its result.
 */
package app.core;

public class DeferredInvocation implements Function0 {
    public final RequestDispatcher owner;
    public final Request2 request;

    public DeferredInvocation(RequestDispatcher owner, Request2 request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public Object invoke() {
        return RequestDispatcher.dispatch(owner, request);
    }
}
