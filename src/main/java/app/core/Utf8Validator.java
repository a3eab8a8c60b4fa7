/*
 * Checks whether a byte range is well-formed UTF-8 and returns a state int: 0 when the range is
 * complete and valid, -1 when it is malformed, and otherwise a packed form of an incomplete
 * trailing sequence. validateAscii skips leading ASCII bytes and hands the rest to
 * validateMultibyte. validateMultibyte checks each lead byte's continuation bytes and rejects
 * overlong forms, surrogates and code points above U+10FFFF. When the input ends in the middle of
 * a sequence, partialAt packs the pending bytes. validateContinuation takes such a state together
 * with the next chunk and resumes.
 */
package app.core;

public final class Utf8Validator {

    /**
     * A lone pending lead above -12 (0xF4) cannot start a valid sequence, so it gives -1.
     * Otherwise the byte itself is the state, and its sign-extended upper bits make the stored
     * second byte read back as 0, meaning absent.
     */
    public static int partial1(int byte1) {
        return byte1 > -12 ? -1 : byte1;
    }

    /**
     * Packs three pending bytes after checking that the lead is at most 0xF4 and that the other
     * two are continuation bytes (at most -65, that is 0xBF); byte3 lands in bits 16 to 23.
     */
    public static int partial3(int byte1, int byte2, int byte3) {
        return byte2 <= -65 && byte1 <= -12 && byte3 <= -65 ? byte1 ^ byte2 << 8 ^ byte3 << 16 : -1;
    }

    /**
     * from is the index just after the lead, so buffer[from - 1] is the lead and end - from counts
     * the bytes seen after it. At most two can be pending, which the AssertionError enforces.
     */
    public static int partialAt(byte[] buffer, int from, int end) {
        byte prev = buffer[from - 1];
        switch (end - from) {
            case 0:
                return partial1(prev);
            case 1:
                return partial2(prev, buffer[from]);
            case 2:
                return partial3(prev, buffer[from], buffer[from + 1]);
            default:
                throw new AssertionError();
        }
    }

    /**
     * For example, lead 0xE0 (-32) followed by 0xA0 (-96) packs to 0x5FE0. Taking (byte) of that
     * gives back -32, and (byte) ~(state >> 8) gives back -96.
     */
    public static int partial2(int byte1, int byte2) {
        return byte1 <= -12 && byte2 <= -65 ? byte1 ^ byte2 << 8 : -1;
    }

    /**
     * Advances while the bytes are non-negative (ASCII), so an empty or all-ASCII range returns 0
     * without entering the multibyte loop.
     */
    public static int validateAscii(byte[] buffer, int from, int end) {
        int next = from;
        while (true) {
            if (next >= end) {
                break;
            } else if (buffer[next] < 0) {
                break;
            } else {
                next++;
            }
        }
        if (next >= end) {
            return 0;
        }
        return validateMultibyte(buffer, next, end);
    }

    public static boolean isValid(byte[] buffer) {
        return isValidRange(buffer, 0, buffer.length);
    }

    public static boolean isValidRange(byte[] buffer, int from, int limit) {
        // A range that ends in the middle of a sequence returns a nonzero partial state, so it
        // counts as invalid here.
        return validateAscii(buffer, from, limit) == 0;
    }

    public static int validateMultibyte(byte[] buffer, int from, int limit) {
        int offset = from;
        while (offset < limit) {
            int next = offset + 1;
            byte firstByte = buffer[offset];
            if (firstByte >= 0) {
                offset = next;
            } else if (firstByte < -32) {
                if (next >= limit) {
                    return firstByte;
                }
                // Leads below -62 include stray continuation bytes (0x80 to 0xBF) and the overlong
                // leads 0xC0 and 0xC1.
                if (firstByte < -62 || buffer[next] > -65) {
                    return -1;
                } else {
                    offset = next + 1;
                }
            } else if (firstByte < -16) {
                // Fewer than two bytes remain after a three-byte lead, so the pending bytes are
                // packed.
                if (next >= limit - 1) {
                    return partialAt(buffer, next, limit);
                }
                int afterSecond = next + 1;
                byte secondByte = buffer[next];
                // Lead 0xE0 needs a second byte of at least 0xA0 to rule out overlong forms, and
                // lead 0xED needs one below 0xA0 to rule out the surrogates U+D800 to U+DFFF.
                if ((firstByte == -32 && secondByte < -96) || ((firstByte == -19 && secondByte >= -96) || secondByte > -65)) {
                    return -1;
                }
                offset = afterSecond + 1;
                if (buffer[afterSecond] > -65) {
                    return -1;
                }
            } else if (next < limit - 2) {
                int afterSecond = next + 1;
                byte secondByte = buffer[next];
                // The shifted sum is 0 only for code points from U+10000 to U+10FFFF. With lead
                // 0xF0 (-16) and second byte 0x90 (-112), it is 0 + 0, giving 0, which is valid.
                // With lead 0xF0 and 0x80, it is -16 >> 30 = -1, which is overlong. With lead 0xF4
                // and 0x90, it is 0x40000000 >> 30 = 1, which is above U+10FFFF.
                if (secondByte <= -65 && (((firstByte << 28) + (secondByte + 112)) >> 30) == 0) {
                    int afterThird = afterSecond + 1;
                    if (buffer[afterSecond] > -65) {
                        return -1;
                    }
                    offset = afterThird + 1;
                    if (buffer[afterThird] > -65) {
                        return -1;
                    }
                } else {
                    return -1;
                }
            } else {
                // Fewer than three bytes follow the lead, so the tail is packed; partialAt still
                // rejects leads above 0xF4.
                return partialAt(buffer, next, limit);
            }
        }
        return 0;
    }

    /**
     * Resumes validation after a chunk that ended with partial state byte1, where 0 means nothing
     * is pending. The stored lead and any stored bytes are unpacked, and the missing bytes are
     * read from buffer starting at from. If the chunk ends again before the sequence completes, a
     * new partial state is returned.
     */
    public static int validateContinuation(int byte1, byte[] buffer, int from, int end) {
        int offset = from;
        byte byte2 = 0;
        byte byte3 = 0;
        if (byte1 != 0) {
            if (offset >= end) {
                // An empty chunk returns the state unchanged.
                return byte1;
            }
            byte b1 = (byte) byte1;
            if (b1 < -32) {
                if (b1 < -62) {
                    return -1;
                }
                offset++;
                // For a two-byte lead, only the lead is ever stored, so the missing continuation
                // byte is buffer[from].
                if (buffer[from] > -65) {
                    return -1;
                }
            } else if (b1 < -16) {
                // A stored second byte of 0 means only the lead was kept, because the
                // sign-extended lead leaves all of its upper bits set.
                byte storedSecond = (byte) ~(byte1 >> 8);
                if (storedSecond != 0) {
                    byte2 = storedSecond;
                } else {
                    int afterSecond = offset + 1;
                    byte2 = buffer[offset];
                    if (afterSecond >= end) {
                        return partial2(b1, byte2);
                    }
                    offset = afterSecond;
                }
                // Applies the same overlong and surrogate rules as validateMultibyte, then
                // requires the third byte at offset to be a continuation byte.
                if (byte2 > -65 || ((b1 == -32 && byte2 < -96) || ((b1 == -19 && byte2 >= -96) || buffer[offset] > -65))) {
                    return -1;
                }
                offset++;
            } else {
                byte storedSecond = (byte) ~(byte1 >> 8);
                if (storedSecond == 0) {
                    int afterSecond = offset + 1;
                    byte2 = buffer[offset];
                    if (afterSecond >= end) {
                        return partial2(b1, byte2);
                    }
                    offset = afterSecond;
                } else {
                    byte2 = storedSecond;
                    byte3 = (byte) (byte1 >> 16);
                }
                // A byte3 of 0 means it was not stored and is read next; a state from partial2
                // always has 0 in bits 16 to 23.
                if (byte3 == 0) {
                    int afterThird = offset + 1;
                    byte3 = buffer[offset];
                    if (afterThird >= end) {
                        return partial3(b1, byte2, byte3);
                    }
                    offset = afterThird;
                }
                // Applies the same range rule as validateMultibyte, and the fourth byte must also
                // be a continuation byte.
                if (byte2 <= -65 && (((b1 << 28) + (byte2 + 112)) >> 30) == 0 && byte3 <= -65) {
                    int afterFourth = offset + 1;
                    if (buffer[offset] > -65) {
                        return -1;
                    }
                    offset = afterFourth;
                } else {
                    return -1;
                }
            }
        }
        // Once any pending sequence is complete, the rest of the chunk goes through the normal
        // ASCII-first scan.
        return validateAscii(buffer, offset, end);
    }
}
