/*
 * Strategies that turn two size pairs into a scale factor and a SampleMode for downsampling. Each
 * subclass is stateless and used through the shared constants below. DEFAULT is the AUTOMATIC
 * instance, and DOWNSAMPLE_STRATEGY exposes it as an option that falls back to DEFAULT.
 * preciseScaling is set true in the static block, so methods that read it take their exact-ratio
 * path once class setup has finished.
 */
package app.core;

public abstract class DownsampleStrategy {

    public enum SampleMode {
        MEMORY,
        QUALITY;

        SampleMode() {
        }
    }

    public static class AutomaticStrategy extends DownsampleStrategy {
        @Override // app.core.DownsampleStrategy
        public SampleMode getMode(int i10, int i11, int i12, int i13) {
            // With preciseScaling true this returns QUALITY.
            return DownsampleStrategy.preciseScaling ? SampleMode.QUALITY : SampleMode.MEMORY;
        }

        @Override // app.core.DownsampleStrategy
        public float getScale(int i10, int i11, int i12, int i13) {
            if (DownsampleStrategy.preciseScaling) {
                // Exact fit: the smaller of the two ratios i12/i10 and i13/i11, so both dimensions
                // fit. For example, 400x300 into 200x200 gives min(0.5, 0.667) = 0.5.
                return Math.min((float) i12 / i10, (float) i13 / i11);
            }
            int iMax = Math.max(i11 / i13, i10 / i12);
            if (iMax == 0) {
                return 1.0f;
            }
            return 1.0f / Integer.highestOneBit(iMax);
        }
    }

    public static class CenterInside extends DownsampleStrategy {
        @Override // app.core.DownsampleStrategy
        public SampleMode getMode(int i10, int i11, int i12, int i13) {
            // A scale of exactly 1 means no downscaling, so this uses QUALITY. Any other scale
            // uses the mode of the CENTER_INSIDE instance.
            if (getScale(i10, i11, i12, i13) == 1.0f) {
                return SampleMode.QUALITY;
            }
            return DownsampleStrategy.CENTER_INSIDE.getMode(i10, i11, i12, i13);
        }

        @Override // app.core.DownsampleStrategy
        public float getScale(int i10, int i11, int i12, int i13) {
            // Caps the CENTER_INSIDE scale at 1 so this strategy never enlarges; a ratio of 2.0
            // becomes 1.0 and 0.5 stays 0.5.
            return Math.min(1.0f, DownsampleStrategy.CENTER_INSIDE.getScale(i10, i11, i12, i13));
        }
    }

    public static class CenterOutside extends DownsampleStrategy {
        @Override // app.core.DownsampleStrategy
        public SampleMode getMode(int i10, int i11, int i12, int i13) {
            return SampleMode.QUALITY;
        }

        @Override // app.core.DownsampleStrategy
        public float getScale(int i10, int i11, int i12, int i13) {
            // The larger of the two ratios, so the result covers both dimensions. For example,
            // 400x300 into 200x200 gives max(0.5, 0.667) = 0.667.
            return Math.max((float) i12 / i10, (float) i13 / i11);
        }
    }

    public static class MemoryOnly extends DownsampleStrategy {
        @Override // app.core.DownsampleStrategy
        public SampleMode getMode(int i10, int i11, int i12, int i13) {
            return SampleMode.MEMORY;
        }

        @Override // app.core.DownsampleStrategy
        public float getScale(int i10, int i11, int i12, int i13) {
            // Rounds the larger ratio up to the power of two at or above it. Ratio 2.5 gives ceil
            // 3; highestOneBit(3) is 2, which is below 3, so it is shifted to 4, giving 0.25.
            // Ratio 4.0 stays at 4, giving 0.25. Any ratio of 1 or less gives a scale of 1.
            int iCeil = (int) Math.ceil(Math.max((float) i11 / i13, (float) i10 / i12));
            int iMax = Math.max(1, Integer.highestOneBit(iCeil));
            return 1.0f / (iMax << (iMax >= iCeil ? 0 : 1));
        }
    }

    public static class PowerOfTwoStrategy extends DownsampleStrategy {
        @Override // app.core.DownsampleStrategy
        public SampleMode getMode(int i10, int i11, int i12, int i13) {
            return SampleMode.QUALITY;
        }

        @Override // app.core.DownsampleStrategy
        public float getScale(int i10, int i11, int i12, int i13) {
            // Uses integer ratios and takes the smaller one, then the largest power of two at or
            // below it. For example, 1000/300 = 3 and 800/300 = 2 gives min 2, so the scale is
            // 0.5. A zero ratio means a dimension is already within bounds, so it returns 1.
            int iMin = Math.min(i11 / i13, i10 / i12);
            if (iMin == 0) {
                return 1.0f;
            }
            return 1.0f / Integer.highestOneBit(iMin);
        }
    }

    public static class QualityStrategy extends DownsampleStrategy {
        @Override // app.core.DownsampleStrategy
        public SampleMode getMode(int i10, int i11, int i12, int i13) {
            return SampleMode.QUALITY;
        }

        @Override // app.core.DownsampleStrategy
        public float getScale(int i10, int i11, int i12, int i13) {
            // Never scales.
            return 1.0f;
        }
    }

    public static final DownsampleStrategy POWER_OF_TWO = new PowerOfTwoStrategy();
    public static final DownsampleStrategy MEMORY = new MemoryOnly();
    /**
     * Constants hold the instances shown, which is what callers get: CENTER_INSIDE is an
     * AutomaticStrategy, CENTER_OUTSIDE is a CenterInside, and AUTOMATIC (and so DEFAULT) is a
     * CenterOutside.
     */
    public static final DownsampleStrategy CENTER_INSIDE = new AutomaticStrategy();
    public static final DownsampleStrategy CENTER_OUTSIDE = new CenterInside();
    public static final DownsampleStrategy AUTOMATIC = new CenterOutside();
    public static final DownsampleStrategy QUALITY = new QualityStrategy();
    public static final DownsampleStrategy DEFAULT = AUTOMATIC;
    /**
     * An Options lookup with this key returns DEFAULT when no strategy has been set.
     */
    public static final OptionKey<DownsampleStrategy> DOWNSAMPLE_STRATEGY = OptionKey.of("com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy", DEFAULT);
    public static final boolean preciseScaling;

    static {
        preciseScaling = true;
    }

    public abstract SampleMode getMode(int i10, int i11, int i12, int i13);

    public abstract float getScale(int i10, int i11, int i12, int i13);
}
