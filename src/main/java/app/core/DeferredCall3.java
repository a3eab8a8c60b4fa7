/*
 * Holds the six arguments of a RequestHandler.execute call and replays them when invoke runs, so
 * the call can be passed around as a no-argument Function0 and run later. All fields are final, so
 * each invoke uses the same arguments.
 */
package app.core;

public class DeferredCall3 implements Function0{
    public final RequestHandler  owner;
    public final Request   request;
    public final RequestContext  context;
    public final Session                     session;
    public final int mode;
    public final RequestOptions options;

    public DeferredCall3(RequestHandler owner, Request request, RequestContext context, Session session, int mode, RequestOptions options) {
        this.owner = owner;
        this.request = request;
        this.context = context;
        this.session = session;
        this.mode = mode;
        this.options = options;
    }
    @Override
    public Object invoke() {
        return RequestHandler.execute(owner, request, context, session, mode, options);
    }
}
