/*
 * A point with a radius, used for touch hit tests and for blending two targets.
 */
package app.core;

public final class TouchTarget extends GridPoint {
    public final float radius;

    public TouchTarget(float x, float y, float radius) {
        super(x, y);
        this.radius = radius;
    }

    /**
     * The touch must lie in a square reaching tolerance from the center on each axis. Then the gap
     * between tolerance and radius must be at most 1 or at most radius. For example, radius 10 and
     * tolerance 15 give a gap of 5, which passes.
     */
    public boolean containsWithTolerance(float tolerance, float touchX, float touchY) {
        if (Math.abs(touchX - getX()) <= tolerance && Math.abs(touchY - getY()) <= tolerance) {
            float distanceFromRadius = Math.abs(tolerance - this.radius);
            return distanceFromRadius <= 1.0f || distanceFromRadius <= this.radius;
        }
        return false;
    }

    /**
     * Averages position and radius with the given values rather than shifting by them. For
     * example, (0,0,4) with (10,20,8) gives (5,10,6).
     */
    public TouchTarget translate(float fromX, float fromY, float fromRadius) {
        float avgX = (getX() + fromX) / 2.0f;
        float avgY = (getY() + fromY) / 2.0f;
        float avgRadius = (this.radius + fromRadius) / 2.0f;
        return new TouchTarget(avgX, avgY, avgRadius);
    }
}
