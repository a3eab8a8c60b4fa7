/*
 * Decides whether a span of text is right-to-left. Each shared constant pairs an optional
 * Heuristic with a default answer. A Heuristic scans the Java directionality classes of the
 * characters and reports 0 for right-to-left, 1 for left-to-right or 2 for undecided. The default
 * applies when no heuristic is set or the scan is undecided. LOCALE has no heuristic and reads the
 * default locale on every call, so it follows locale changes.
 */
package app.core;

import java.util.Locale;

public final class DirectionHeuristics {
    public static final TextDirectionHeuristic2 LOCALE = LocaleProperties.INSTANCE;
    /**
     * Without a heuristic a fixed constant always answers its default; with one, the default is
     * used only when the scan finds no strong character.
     */
    public static final TextDirectionHeuristic2 LTR = new FixedDirectionality(null, false);
    public static final TextDirectionHeuristic2 LTR_ANY_STRONG = new FixedDirectionality(AnyStrongHeuristic.INSTANCE, false);
    public static final TextDirectionHeuristic2 LTR_FIRST_STRONG = new FixedDirectionality(FirstStrongHeuristic.INSTANCE, false);
    public static final TextDirectionHeuristic2 RTL = new FixedDirectionality(null, true);
    public static final TextDirectionHeuristic2 RTL_FIRST_STRONG = new FixedDirectionality(FirstStrongHeuristic.INSTANCE, true);

    public interface Heuristic {
        int detectDirection(CharSequence charSequence, int start, int count);
    }

    public abstract static class AbstractDirectionality implements TextDirectionHeuristic2 {
        public final Heuristic heuristic;

        public abstract boolean getDefaultIsRtl();

        public AbstractDirectionality(Heuristic heuristic) {
            this.heuristic = heuristic;
        }

        @Override
        public boolean isRtl(CharSequence charSequence, int start, int count) {
            // Requires non-null text, non-negative start and count, and start + count within the
            // length. The check is written as length - count >= start so that the sum cannot
            // overflow. A constant with no heuristic still validates but never reads the
            // characters.
            if (charSequence != null && start >= 0 && count >= 0 && charSequence.length() - count >= start) {
                if (this.heuristic == null) {
                    return getDefaultIsRtl();
                }
                return resolveRtl(charSequence, start, count);
            }
            throw new IllegalArgumentException();
        }

        public final boolean resolveRtl(CharSequence charSequence, int start, int count) {
            // Code 0 gives true and 1 gives false. Code 2 falls back to getDefaultIsRtl. The
            // heuristic must be non-null here, which isRtl ensures.
            int detectDirection = this.heuristic.detectDirection(charSequence, start, count);
            if (detectDirection != 0) {
                return detectDirection != 1 ? getDefaultIsRtl() : false;
            }
            return true;
        }
    }

    public static class LocaleProperties extends AbstractDirectionality {
        public static final LocaleProperties INSTANCE = new LocaleProperties();

        @Override
        public boolean getDefaultIsRtl() {
            // Recomputed on every call from the current default locale; true only when LocaleUtils
            // reports layout direction 1.
            return LocaleUtils.getLayoutDirection(Locale.getDefault()) == 1;
        }

        public LocaleProperties() {
            super(null);
        }
    }

    public static class FixedDirectionality extends AbstractDirectionality {
        public final boolean isRtl;

        @Override
        public boolean getDefaultIsRtl() {
            return this.isRtl;
        }

        public FixedDirectionality(Heuristic heuristic, boolean isRtl) {
            super(heuristic);
            this.isRtl = isRtl;
        }
    }

    public static class AnyStrongHeuristic implements Heuristic {
        public static final AnyStrongHeuristic INSTANCE = new AnyStrongHeuristic(true);
        public final boolean rtl;

        public AnyStrongHeuristic(boolean rtl) {
            this.rtl = rtl;
        }

        /**
         * With rtl true, returns 0 at the first right-to-left character. Left-to-right characters
         * only set foundStrong, so the result is 1 if some were seen and 2 if none were. With rtl
         * false the roles swap. Example with rtl true: a Latin word followed by one Hebrew letter
         * returns 0 when the scan reaches the Hebrew letter.
         */
        @Override
        public int detectDirection(CharSequence charSequence, int start, int count) {
            boolean foundStrong = false;
            int end = start + count;
            for (int i = start; i < end; i++) {
                // Through toSimpleDirection, embedding and override marks count as neutral here.
                int simpleDirection = DirectionHeuristics.toSimpleDirection(Character.getDirectionality(charSequence.charAt(i)));
                if (simpleDirection != 0) {
                    if (simpleDirection != 1) {
                        continue;
                    }
                    if (!this.rtl) {
                        return 1;
                    }
                } else if (this.rtl) {
                    return 0;
                }
                foundStrong = true;
            }
            if (foundStrong) {
                return this.rtl ? 1 : 0;
            }
            return 2;
        }
    }

    public static class FirstStrongHeuristic implements Heuristic {
        public static final FirstStrongHeuristic INSTANCE = new FirstStrongHeuristic();

        @Override
        public int detectDirection(CharSequence charSequence, int start, int count) {
            int direction = 2;
            int end = start + count;
            int i = start;
            while (i < end && direction == 2) {
                direction = DirectionHeuristics.toWeakDirection(Character.getDirectionality(charSequence.charAt(i)));
                i++;
            }
            return direction;
        }
    }

    // 0: right-to-left, 1: left-to-right, 2: neither
    public static int toSimpleDirection(int directionality) {
        // Class 0 is Character.DIRECTIONALITY_LEFT_TO_RIGHT; 1 and 2 are the right-to-left and
        // Arabic right-to-left classes; every other class maps to 2.
        if (directionality != 0) {
            return (directionality == 1 || directionality == 2) ? 0 : 2;
        }
        return 1;
    }

    /**
     * Like toSimpleDirection, but also treats the explicit classes as strong: 14 and 15
     * (left-to-right embedding and override) give 1, while 16 and 17 (right-to-left) break out of
     * the switch and reach return 0.
     */
    public static int toWeakDirection(int directionality) {
        if (directionality != 0) {
            if (directionality != 1 && directionality != 2) {
                switch (directionality) {
                    case 14:
                    case 15:
                        return 1;
                    case 16:
                    case 17:
                        break;
                    default:
                        return 2;
                }
            }
            return 0;
        }
        return 1;
    }
}
