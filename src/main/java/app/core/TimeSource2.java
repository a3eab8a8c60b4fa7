/*
 * Adds elapsed time, precision, offset and maximum value queries to TimedSource. Fallback answers
 * each of them with a fixed value.
 */
package app.core;

public interface TimeSource2 extends TimedSource {


    long getElapsed();

    int getPrecision();

    long getOffset(long offset);

    long getMaxValue();

    /**
     * Implementation that returns fixed placeholder values.
     */
    class Fallback extends TimedSource.Default implements TimeSource2   {
        public Fallback() {
            // The value is Long.MIN_VALUE + 1; TimedSource.Default decides what it means.
            super(-9223372036854775807L);
        }

        @Override
        public long getOffset(long offset) {
            // The argument is ignored.
            return 0;
        }

        @Override
        public long getMaxValue() {
            return -1L;
        }

        @Override
        public long getElapsed() {
            return 0;
        }

        @Override
        public int getPrecision() {
            // The value is Integer.MIN_VALUE + 1.
            return -2147483647;
        }
    }
}
