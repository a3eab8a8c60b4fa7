/*
 * Passes sampleAt, canSeek and getDuration straight through to the wrapped TimedSource; being
 * non-final, it can be extended to change single calls.
 */
package app.core;

public class ForwardingTimedSource implements TimedSource {
   public final TimedSource delegate;

   public ForwardingTimedSource(TimedSource delegate) {
      this.delegate = delegate;
   }

   @Override
   public Sample sampleAt(long time) {
      return this.delegate.sampleAt(time);
   }

   @Override
   public boolean canSeek() {
      return this.delegate.canSeek();
   }

   @Override
   public long getDuration() {
      return this.delegate.getDuration();
   }
}
