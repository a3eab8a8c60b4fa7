/*
 * Reads the client's state, queue and pending map only while holding the client's lock. The
 * message is built and sent outside that lock, so other threads using the client are not held up
 * by the send.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Sends queued requests to the remote messenger, arming a timeout for each, until the client
 * leaves state 2 or its queue runs empty.
 */
public final class MessageDispatcher implements Runnable {

    public final MessengerIpcClient client;

    public MessageDispatcher(MessengerIpcClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        while (true) {
            IpcRequest request;
            synchronized (this.client) {
                int state = this.client.state;

                // Any other state means the client was stopped or failed in the meantime; the loop
                // exits without touching the queue.
                if (state != 2) {
                    break;
                }

                if (this.client.queue.isEmpty()) {
                    // The dispatcher itself stops the client once no requests remain.
                    this.client.stop();
                    break;
                }

                request = (IpcRequest) this.client.queue.poll();
                // Registered by id and given a 30-second timeout before sending, so the request is
                // already pending when any reply could arrive.
                this.client.pending.put(request.id, request);
                IpcExecutor.getScheduledExecutor(this.client.executor).schedule(new RequestTimeoutTask(this.client, request), 30L, TimeUnit.SECONDS);
            }

            if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
                "Sending ".concat(String.valueOf(request));
            }

            IpcExecutor exec1 = this.client.executor;
            Messenger replyTo = this.client.replyTo;
            int messageType = request.messageType;
            Context ctx = IpcExecutor.getContext(exec1);

            // what carries the request type, arg1 its id and replyTo the client's messenger; the
            // bundle adds oneWay, this app's package name and the payload.
            Message msg = Message.obtain();
            msg.what = messageType;
            msg.arg1 = request.id;
            msg.replyTo = replyTo;

            Bundle bundle = new Bundle();
            bundle.putBoolean("oneWay", request.isOneWay());
            bundle.putString("pkg", ctx.getPackageName());
            bundle.putBundle("data", request.data);

            msg.setData(bundle);
            try {
                this.client.messenger.send(msg);
            } catch (RemoteException e) {
                // A failed send reports error code 2 with the exception message; the loop then
                // rechecks the state before taking another request.
                this.client.onError(2, e.getMessage());
            }
        }

    }
}
