/*
 * Receives the notification button broadcasts and turns each into a call on a ButtonCallback. The
 * constructor registers the receiver for its one action through AppUtils.registerReceiverCompat,
 * so an instance listens from creation until unregister is called. onReceive reads the button id
 * extra and calls the matching callback method, and does nothing while no callback is set. The
 * button constants also serve as the PendingIntent request codes in MusicRemoteView.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService;

import app.core.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static final int BUTTON_PLAY_PAUSE = 2;
    public static final int BUTTON_NEXT = 3;
    public static final int BUTTON_PREVIOUS = 13;
    public static final int BUTTON_CLOSE = 9;
    public static final String BUTTON_ID_EXTRA = "ButtonId";
    public static final String NOTIFICATION_BUTTON_INTENT_ACTION = "com.pelnetec.bible.action.ButtonClick";

    public Context context;
    /**
     * Null until setCallback is called; clicks that arrive before then are dropped.
     */
    public ButtonCallback callback = null;

    public NotificationBroadcastReceiver(Context context) {
        this.context = context;
        AppUtils.registerReceiverCompat(this.context, this, NOTIFICATION_BUTTON_INTENT_ACTION);
    }

    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }

    public void unregister() {
        try {
            // Unregistering a receiver that is not registered, for example on a second call,
            // throws; the exception is printed and swallowed.
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action != null && action.equals(NOTIFICATION_BUTTON_INTENT_ACTION)) {
            // A missing extra falls back to play/pause, so a broadcast carrying only the action
            // toggles playback. Ids other than the four constants match no case and are ignored.
            int buttonId = intent.getIntExtra(BUTTON_ID_EXTRA, BUTTON_PLAY_PAUSE);

            switch (buttonId) {
                case BUTTON_PLAY_PAUSE: {
                    if (callback != null) {
                        callback.onPlayPauseClicked();
                    }
                    break;
                }

                case BUTTON_NEXT: {
                    if (callback != null) {
                        callback.onNextClicked();
                    }
                    break;
                }

                case BUTTON_PREVIOUS: {
                    if (callback != null) {
                        callback.onPreviousClicked();
                    }
                    break;
                }

                case BUTTON_CLOSE: {
                    if (callback != null) {
                        callback.onStop();
                    }
                    break;
                }
            }
        }
    }

    public interface ButtonCallback {
        void onPlayPauseClicked();

        void onNextClicked();

        void onPreviousClicked();

        void onStop();
    }
}
