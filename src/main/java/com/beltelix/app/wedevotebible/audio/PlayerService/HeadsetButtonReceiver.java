/*
 * Turns headset hook presses, audio-becoming-noisy broadcasts and headset unplug events into
 * togglePlayback or pause calls on one static PlaybackListener. The context constructor registers
 * everything and unregister undoes it. While the listener is null, or the service reports
 * restricted mode, every event is dropped.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService;

import app.core.AppUtils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.beltelix.app.wedevotebible.base.APP;

public class HeadsetButtonReceiver extends BroadcastReceiver {

    public Context context;
    /**
     * Epoch milliseconds of the last accepted hook release; starting at 0 lets the first release
     * pass the one-second debounce.
     */
    public long lastPressTime = 0;
    /**
     * Static, so every instance of this receiver shares it; the context constructor resets it to
     * null.
     */
    public static PlaybackListener listener;

    public interface PlaybackListener {
        void togglePlayback();
        void pause();
    }

    public HeadsetButtonReceiver() {}

    public HeadsetButtonReceiver(Context context) {
        this.context = context;
        // Clears any listener left by an earlier instance, so events are ignored until setListener
        // is called.
        listener = null;
        register();
    }
    /**
     * Uses the context from the one-argument constructor to register the media button component,
     * then the noisy and plug actions handled in onReceive.
     */
    public void register() {

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null)
            am.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), HeadsetButtonReceiver.class.getName()));

        //register audio becoming noisy
        AppUtils.registerReceiverCompat(context, this, AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        AppUtils.registerReceiverCompat(context, this, Intent.ACTION_HEADSET_PLUG);

    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null)
            am.unregisterMediaButtonEventReceiver(new ComponentName(context.getPackageName(), HeadsetButtonReceiver.class.getName()));

        // This single call removes the receiver for both actions it was registered with.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Restricted mode (checked as the service checks it) drops every event, including pause on unplug.
        if (app.core.AudioPlayServiceSupportKt.isServiceRestricted(APP.Companion)) return;

        if (intent.getAction() != null && listener!=null) {
            //Handle Media Button
            if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                    // Check for debounce
                    long pressTime = System.currentTimeMillis();
                    // Only a key release counts, and only 1000 ms or more after the last accepted
                    // one: a release at 5000 toggles, one at 5600 is ignored, and one at 6000
                    // toggles.
                    if (event.getAction() == KeyEvent.ACTION_UP && pressTime - lastPressTime >= 1000) {
                        lastPressTime = pressTime; // Update last press time
                        listener.togglePlayback(); // Toggle playback
                    }
                }

            //handle audio becoming noisy
            } else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                listener.pause();

            //Handle headset plug
            } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG) && intent.hasExtra("state")) {
                // Only 0, meaning unplugged, acts; plugging in never starts playback.
                int state = intent.getIntExtra("state",0);
                if(state == 0) {
                    // Headset unplugged
                    listener.pause();
                }
            }
        }
    }

}
