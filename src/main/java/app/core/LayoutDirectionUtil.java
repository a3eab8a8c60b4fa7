package app.core;

/** Which way the reader pages. */
public final class LayoutDirectionUtil {
    /** Right to left when the version read is in a right-to-left language; a plan's day (with its articles) pages left to right. */
    public static boolean isRtl(boolean planMode) {
        return !planMode && ServiceLocator.INSTANCE.getBookRepository().isRtl(null);
    }
}
