/*
 * State that stores a start time in milliseconds and passes 1 to BaseState's constructor.
 */
package app.core;

public class ElapsedTimeState extends BaseState {
    public long mStartTimeMillis;

    public ElapsedTimeState() {
        super(1);
    }
}
