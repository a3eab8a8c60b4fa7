package app.core;

import java.util.Arrays;
import java.util.Map;

/**
 * This class can decode codabar codes.
 *
 */
public final class CodabarReader extends OneDReader {

    /**
     * Positions in this string match positions in CHARACTER_ENCODINGS. decodedChars holds these
     * positions until they are translated.
     */
    public static final char[] ALPHABET = "0123456789-$:/.+ABCD".toCharArray();

    /**
     * These represent the encodings of characters, as patterns of wide and narrow bars. The 7 least-significant bits of
     * each int correspond to the pattern of wide and narrow, with 1s representing "wide" and 0s representing "narrow".
     */
    public static final int[] CHARACTER_ENCODINGS = {
            0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048, // 0-9
            0x00c, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01A, 0x029, 0x00B, 0x00E  // -$:/.+ABCD
    };

    // minimal number of characters that should be present (including start and stop characters)
    // under normal circumstances this should be set to 3, but can be set higher
    // as a last-ditch attempt to reduce false positives.
    private static final int MIN_CHARACTER_LENGTH = 3;

    // official start and end patterns
    public static final char[] START_END_CHARS = {'A', 'B', 'C', 'D'};

    public final StringBuilder decodedChars = new StringBuilder(20);
    /**
     * This holds alternating run lengths: index 0 is the leading white run, so bars sit at odd
     * indices and spaces at even ones.
     */
    public int[] counters = new int[80];
    public int counterLength = 0;

    @Override
    public Result decodeRow(int rowNumber, BitRow row, Map<DecodeHintType, ?> hints)
            throws DecodeException {
        Arrays.fill(counters, 0);
        populateCounters(row);
        // The start offset is always an odd index, because findStartPattern only tries bar
        // positions.
        int startOffset = findStartPattern();
        int nextStart = startOffset;
        decodedChars.setLength(0);
        do {
            int charOffset = toNarrowWidePattern(nextStart);
            if (charOffset == -1) {
                throw DecodeException.create();
            }
            // Hack: We store the position in the alphabet table into a StringBuilder, so that we can access
            // the decoded patterns in validatePattern. We'll translate to the actual characters later.
            decodedChars.append((char) charOffset);
            // Each character spans 7 runs plus one inter-character gap, so the next character
            // begins 8 runs later.
            nextStart += 8;
            // Stop as soon as we see the end character.
            if (decodedChars.length() > 1 &&
                    arrayContains(START_END_CHARS, ALPHABET[charOffset])) {
                break;
            }
        } while (nextStart < counterLength); // no fixed end pattern so keep on reading while data is available

        // Look for whitespace after pattern:
        int lastPatternSize = counters[nextStart - 1];
        // This sums the last character's seven runs. If they total 40, the trailing white run at
        // nextStart - 1 must be at least 20.
        int maxPatternSize = 0;
        for (int i = -8; i < -1; i++) {
            maxPatternSize += counters[nextStart + i];
        }
        // We need to see whitespace equal to 50% of the last pattern size,
        // otherwise this is probably a false positive. The exception is if we are
        // at the end of the row. (I.e. the barcode barely fits.)
        if (nextStart < counterLength && lastPatternSize < maxPatternSize / 2) {
            throw DecodeException.create();
        }

        // This must run before translation, because it reads table positions out of decodedChars.
        validatePattern(startOffset);

        // Translate character table offsets to actual characters.
        for (int i = 0; i < decodedChars.length(); i++) {
            decodedChars.setCharAt(i, ALPHABET[decodedChars.charAt(i)]);
        }
        // Ensure a valid start and end character
        char startchar = decodedChars.charAt(0);
        if (!arrayContains(START_END_CHARS, startchar)) {
            throw DecodeException.create();
        }
        char endchar = decodedChars.charAt(decodedChars.length() - 1);
        if (!arrayContains(START_END_CHARS, endchar)) {
            throw DecodeException.create();
        }

        // remove stop/start characters character and check if a long enough string is contained
        if (decodedChars.length() <= MIN_CHARACTER_LENGTH) {
            // Almost surely a false positive ( start + stop + at least 1 character)
            throw DecodeException.create();
        }

        // Only the presence of the hint key matters; its value is ignored.
        if (hints == null || !hints.containsKey(DecodeHintType.RETURN_CODABAR_START_END)) {
            decodedChars.deleteCharAt(decodedChars.length() - 1);
            decodedChars.deleteCharAt(0);
        }

        // left is the width before the start character. right stops at the last character's final
        // bar and leaves out the trailing gap.
        int runningCount = 0;
        for (int i = 0; i < startOffset; i++) {
            runningCount += counters[i];
        }
        float left = runningCount;
        for (int i = startOffset; i < nextStart - 1; i++) {
            runningCount += counters[i];
        }
        float right = runningCount;

        Result result = new Result(
                decodedChars.toString(),
                null, // no natural byte representation for these barcodes
                new ResultPoint[]{
                        new ResultPoint(left, rowNumber),
                        new ResultPoint(right, rowNumber),
                },
                BarcodeFormat.CODABAR);
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]F0");
        return result;
    }

    /**
     * The array grows right after the slot that fills it, from 80 to 160, so the next write always
     * has room.
     */
    public final void counterAppend(int e) {
        counters[counterLength] = e;
        counterLength++;
        if (counterLength >= counters.length) {
            int[] temp = new int[counterLength * 2];
            System.arraycopy(counters, 0, temp, 0, counterLength);
            counters = temp;
        }
    }

    /**
     * This tries bar positions only. Whitespace before the start character must be at least half
     * its width: a width of 30 needs 15. i == 1 is exempt because counters[0] is the leading white
     * run.
     */
    public final int findStartPattern() throws DecodeException {
        for (int i = 1; i < counterLength; i += 2) {
            int charOffset = toNarrowWidePattern(i);
            if (charOffset != -1 && arrayContains(START_END_CHARS, ALPHABET[charOffset])) {
                // Look for whitespace before start pattern, >= 50% of width of start pattern
                // We make an exception if the whitespace is the first element.
                int patternSize = 0;
                for (int j = i; j < i + 7; j++) {
                    patternSize += counters[j];
                }
                if (i == 1 || counters[i - 1] >= patternSize / 2) {
                    return i;
                }
            }
        }
        throw DecodeException.create();
    }

    public static boolean arrayContains(char[] array, char key) {
        if (array != null) {
            for (char c : array) {
                if (c == key) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void populateCounters(BitRow row) throws DecodeException {
        counterLength = 0;
        // A row with no set bit throws.
        int rowOffset = row.getNextSet(0);
        int end = row.getSize();
        if (rowOffset >= end) {
            throw DecodeException.create();
        }
        rowOffset = 0;
        // Starting as white makes the first append store the leading white run, zero-length if the
        // row begins with a bar, which puts bars at odd indices.
        boolean isWhite = true;
        int count = 0;
        while (rowOffset < end) {
            if (row.get(rowOffset) != isWhite) {
                count++;
            } else {
                counterAppend(count);
                count = 1;
                isWhite = !isWhite;
            }
            rowOffset++;
        }
        counterAppend(count);
    }

    public final int toNarrowWidePattern(int position) {
        // At least 8 runs must remain from position onward, otherwise -1 is returned.
        int end = position + 7;
        if (end >= counterLength) {
            return -1;
        }

        int[] theCounters = counters;

        int maxBar = 0;
        int minBar = Integer.MAX_VALUE;
        for (int j = position; j < end; j += 2) {
            int currentCounter = theCounters[j];
            if (currentCounter < minBar) {
                minBar = currentCounter;
            }
            if (currentCounter > maxBar) {
                maxBar = currentCounter;
            }
        }
        // This is the midpoint between the narrowest and widest bar. With bars of 2 and 6, any bar
        // wider than 4 counts as wide.
        int thresholdBar = (minBar + maxBar) / 2;

        int maxSpace = 0;
        int minSpace = Integer.MAX_VALUE;
        for (int j = position + 1; j < end; j += 2) {
            int currentCounter = theCounters[j];
            if (currentCounter < minSpace) {
                minSpace = currentCounter;
            }
            if (currentCounter > maxSpace) {
                maxSpace = currentCounter;
            }
        }
        int thresholdSpace = (minSpace + maxSpace) / 2;

        // The mask shifts before each use, so the first run sets bit 6 and the seventh run sets
        // bit 0.
        int bitmask = 1 << 7;
        int pattern = 0;
        for (int i = 0; i < 7; i++) {
            // Even offsets are bars and odd offsets are spaces, and each is judged against its own
            // threshold.
            int threshold = (i & 1) == 0 ? thresholdBar : thresholdSpace;
            bitmask >>= 1;
            if (theCounters[position + i] > threshold) {
                pattern |= bitmask;
            }
        }

        for (int i = 0; i < CHARACTER_ENCODINGS.length; i++) {
            if (CHARACTER_ENCODINGS[i] == pattern) {
                return i;
            }
        }
        return -1;
    }

    /**
     * We some times see false positive oddities that prevent the Codabar from being
     * decoded. This is an effort to reasonably constrain the types of codabars we
     * accept.
     */
    public final void validatePattern(int start) throws DecodeException {
        // First, sum up the total size of our four categories of stripe sizes;
        int[] sizes = {0, 0, 0, 0};
        int[] counts = {0, 0, 0, 0};
        int end = decodedChars.length() - 1;

        int pos = start;
        for (int i = 0; i <= end; i++) {
            int pattern = CHARACTER_ENCODINGS[decodedChars.charAt(i)];
            for (int j = 6; j >= 0; j--) {
                // Category 0 is a narrow bar, 1 a narrow space, 2 a wide bar and 3 a wide space.
                // The pattern is read from bit 0 while j counts down from 6.
                int category = (j & 1) + (pattern & 1) * 2;
                sizes[category] += counters[pos + j];
                counts[category]++;
                pattern >>= 1;
            }
            pos += 8;
        }

        // Calculate our allowable size thresholds.
        float[] maxes = new float[4];
        float[] mins = new float[4];
        // Define the threshold of acceptability to be the midpoint between the average small stripe and the average large stripe.
        // No stripe lengths should be on the "wrong" side of that line.
        for (int i = 0; i < 2; i++) {
            mins[i] = 0.0f;  // Accept arbitrarily small "tall" stripes.
            mins[i + 2] = ((float) sizes[i] / counts[i] + (float) sizes[i + 2] / counts[i + 2]) / 2.0f;
            maxes[i] = mins[i + 2];
            // This allows twice the average wide size plus 1.5 / count. Wide totals of 60 over 10
            // stripes give (120 + 1.5) / 10 = 12.15.
            maxes[i + 2] = (sizes[i + 2] * 2.0f + 1.5f) / counts[i + 2];
        }

        // Now verify that all of the stripes are within the thresholds.
        pos = start;
        for (int i = 0; i <= end; i++) {
            int pattern = CHARACTER_ENCODINGS[decodedChars.charAt(i)];
            for (int j = 6; j >= 0; j--) {
                int category = (j & 1) + (pattern & 1) * 2;
                float size = counters[pos + j];
                if (size < mins[category] || size > maxes[category]) {
                    throw DecodeException.create();
                }
                pattern >>= 1;
            }
            pos += 8;
        }
    }
}
