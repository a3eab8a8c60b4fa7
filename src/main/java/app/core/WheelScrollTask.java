/*
 * Timer task that drives a wheel fling. On its first run it clamps the starting velocity to
 * between -2000 and 2000. Every run then passes the current velocity to wheelView.applyVelocity
 * and keeps the returned value for the next run.
 */
package app.core;

import com.beltelix.app.wedevotebible.tools.widget.pickerview.lib.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {
    public final float velocity;
    public final WheelView wheelView;
    public float currentVelocity;

    public WheelScrollTask(WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        this.velocity = velocity;
        // Marks that run has not yet taken the starting velocity; run compares against this exact
        // value.
        this.currentVelocity = 2.14748365E9F;
    }

    @Override
    public final void run() {
        if (currentVelocity == 2.14748365E9F) {
            // For example, 3500 becomes 2000, -2500 becomes -2000, and 1500 is kept as is.
            if (Math.abs(velocity) > 2000.0F) {
                if (velocity > 0.0F) {
                    currentVelocity = 2000.0F;
                } else {
                    currentVelocity = -2000.0F;
                }
            } else {
                currentVelocity = velocity;
            }
        }
        currentVelocity = wheelView.applyVelocity(currentVelocity);
    }
}
