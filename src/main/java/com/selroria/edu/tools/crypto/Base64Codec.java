/*
 * Converts byte arrays to standard Base64 text and back, using two lookup tables filled once in
 * the static initializer. encode takes the input three bytes at a time, turning each 24-bit group
 * into four characters, and pads a one- or two-byte tail with '='. decode first squeezes
 * whitespace out of the char array in place, then decodes four-character groups, letting only the
 * last group carry padding. Both return null for null input; decode also returns null for a length
 * not divisible by four, a non-alphabet character, misplaced padding or nonzero leftover bits
 * before padding.
 */
package com.selroria.edu.tools.crypto;

/**
 * Base64 encoder and decoder. Decoding skips whitespace and returns null on malformed input.
 */
public final class Base64Codec {
    private static char PAD = '=';
    /**
     * Maps a 7-bit character code to its 6-bit value (0 to 63), or -1 for anything outside the
     * alphabet; isBase64Char relies on -1 to reject '=' and whitespace.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPad(char c) {
        return c == PAD;
    }

    private static boolean isBase64Char(char c) {
        return c < 128 && DECODE_TABLE[c] != -1;
    }

    static {
        // Every entry starts at -1, so only the 64 characters assigned below decode, and '=' stays
        // -1.
        int i;
        for (i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }

        // Codes 65 to 90 ('A' to 'Z') map to 0 to 25, 97 to 122 ('a' to 'z') to 26 to 51, 48 to 57
        // ('0' to '9') to 52 to 61, and '+' and '/' take 62 and 63.
        for (i = 90; i >= 65; --i) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }

        for (i = 122; i >= 97; --i) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }

        for (i = 57; i >= 48; --i) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        // Fills the same alphabet in index order, so ENCODE_TABLE[DECODE_TABLE[c]] == c for each
        // alphabet character.
        for (i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char) (65 + i);
        }

        for (i = 26; i <= 51; ++i) {
            ENCODE_TABLE[i] = (char) (97 + (i - 26));
        }

        for (i = 52; i <= 61; ++i) {
            ENCODE_TABLE[i] = (char) (48 + (i - 52));
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }

    public static String encode(byte[] original) {
        if (original == null) {
            return null;
        } else {
            // Counts in bits: each 24-bit group gives four characters, and since the input is
            // whole bytes the remainder is only ever 0, 8 or 16. Example: 5 bytes give 40 bits,
            // one whole group and remainder 16, so the result holds 8 characters.
            int length = original.length * 8;
            if (length == 0) {
                return "";
            } else {
                int remainder = length % 24;
                int wholeNum = length / 24;
                char[] result = new char[remainder == 0 ? wholeNum * 4 : (wholeNum + 1) * 4];
                int group = 0;
                int dataIndex = 0;
                int encodedIndex = 0;

                while (group < wholeNum) {
                    byte first = original[dataIndex++];
                    byte second = original[dataIndex++];
                    byte third = original[dataIndex++];
                    // The low 4 bits of the second byte and the low 2 bits of the first are
                    // carried into the next 6-bit index.
                    byte secondLow4 = (byte) ((second & 0xf));
                    byte firstLow2 = (byte) (first & 0x3);
                    // shift right without carrying the sign bit
                    byte firstHigh6 = (first & -128) == 0 ? (byte) (first >> 2) : (byte) (first >> 2 ^ 0xc0);
                    // Example: second = 0xF0 gives second >> 4 = -1; xor 0xf0 leaves 0x0F, a valid index.
                    byte secondHigh4 = (second & -128) == 0 ? (byte) (second >> 4) : (byte) (second >> 4 ^ 0xf0);
                    byte thirdHigh2 = (third & -128) == 0 ? (byte) (third >> 6) : (byte) (third >> 6 ^ 0xfc);
                    // The four indexes are the top 6 bits of first, then 2 + 4 bits, then 4 + 2
                    // bits, then the low 6 bits of third; the masks keep each index within 0 to
                    // 63.
                    result[encodedIndex++] = ENCODE_TABLE[firstHigh6];
                    result[encodedIndex++] = ENCODE_TABLE[(secondHigh4 | firstLow2 << 4)];
                    result[encodedIndex++] = ENCODE_TABLE[(thirdHigh2 | secondLow4 << 2)];
                    result[encodedIndex++] = ENCODE_TABLE[(third & 0x3f)];
                    group++;
                }

                // One leftover byte fills one index and the top 2 bits of a second, zero-filled
                // below, then two '=' follow. Example: the byte 0x4D gives indexes 19 and 16.
                if (remainder == 8) {
                    byte first = original[dataIndex++];
                    byte firstLow2 = (byte) (first & 0x3);
                    byte firstHigh6 = (first & -128) == 0 ? (byte) (first >> 2) : (byte) (first >> 2 ^ 0xc0);
                    result[encodedIndex++] = ENCODE_TABLE[firstHigh6];
                    result[encodedIndex++] = ENCODE_TABLE[firstLow2 << 4];
                    result[encodedIndex++] = PAD;
                    result[encodedIndex++] = PAD;
                } else if (remainder == 16) {
                    byte first = original[dataIndex++];
                    byte second = original[dataIndex++];
                    byte secondLow4 = (byte) (second & 0xf);
                    byte firstLow2 = (byte) (first & 0x3);
                    byte firstHigh6 = (first & -128) == 0 ? (byte) (first >> 2) : (byte) (first >> 2 ^ 0xc0);
                    byte secondHigh4 = (second & -128) == 0 ? (byte) (second >> 4) : (byte) (second >> 4 ^ 0xf0);
                    result[encodedIndex++] = ENCODE_TABLE[firstHigh6];
                    result[encodedIndex++] = ENCODE_TABLE[(secondHigh4 | firstLow2 << 4)];
                    result[encodedIndex++] = ENCODE_TABLE[secondLow4 << 2];
                    result[encodedIndex++] = PAD;
                }

                return new String(result);
            }
        }
    }

    public static byte[] decode(String source) {
        if (source != null) {
            char[] data = source.toCharArray();
            int len = removeWhitespace(data);
            int numberQuadruple = len / 4;
            // Length is counted after whitespace removal; input made only of whitespace reaches
            // the empty-array branch.
            if (len % 4 != 0) {
                return null;
            } else if (numberQuadruple == 0) {
                return new byte[0];
            } else {
                int encodedIndex = 0;
                byte[] decodedData = new byte[numberQuadruple * 3];
                int dataIndex = 0;

                int lastData;
                // Every quadruple but the last must be four alphabet characters, so an '=' before
                // the final group makes decode return null.
                for (lastData = 0; dataIndex < numberQuadruple - 1; ++dataIndex) {
                    char d1 = data[encodedIndex++];
                    if (!isBase64Char(d1)) {
                        return null;
                    }

                    char d2 = data[encodedIndex++];
                    if (!isBase64Char(d2)) {
                        return null;
                    }

                    char d3 = data[encodedIndex++];
                    if (!isBase64Char(d3)) {
                        return null;
                    }

                    char d4 = data[encodedIndex++];
                    if (!isBase64Char(d4)) {
                        return null;
                    }

                    byte b1 = DECODE_TABLE[d1];
                    byte b2 = DECODE_TABLE[d2];
                    byte b3 = DECODE_TABLE[d3];
                    byte b4 = DECODE_TABLE[d4];
                    // Rebuilds three bytes from four 6-bit values; the byte casts drop bits
                    // shifted above 8, so b3 << 6 keeps only the low 2 bits of b3.
                    decodedData[lastData++] = (byte) (b1 << 2 | b2 >> 4);
                    decodedData[lastData++] = (byte) ((b2 & 15) << 4 | (b3 >> 2) & 15);
                    decodedData[lastData++] = (byte) (b3 << 6 | b4);
                }

                char d1 = data[encodedIndex++];
                if (!isBase64Char(d1)) {
                    return null;
                } else {
                    char d2 = data[encodedIndex++];
                    if (!isBase64Char(d2)) {
                        return null;
                    } else {
                        byte b1 = DECODE_TABLE[d1];
                        byte b2 = DECODE_TABLE[d2];
                        char d3 = data[encodedIndex++];
                        char d4 = data[encodedIndex++];
                        if (isBase64Char(d3) && isBase64Char(d4)) {
                            byte b3 = DECODE_TABLE[d3];
                            byte b4 = DECODE_TABLE[d4];
                            decodedData[lastData++] = (byte) (b1 << 2 | b2 >> 4);
                            decodedData[lastData++] = (byte) ((b2 & 15) << 4 | (b3 >> 2) & 15);
                            decodedData[lastData++] = (byte) (b3 << 6 | b4);
                            return decodedData;
                        } else if (isPad(d3) && isPad(d4)) {
                            if ((b2 & 15) != 0) {
                                return null;
                            } else {
                                // dataIndex now equals numberQuadruple - 1 and lastData equals
                                // dataIndex * 3, so tmp holds the full groups plus one byte.
                                byte[] tmp = new byte[dataIndex * 3 + 1];
                                System.arraycopy(decodedData, 0, tmp, 0, dataIndex * 3);
                                tmp[lastData] = (byte) (b1 << 2 | b2 >> 4);
                                return tmp;
                            }
                        } else if (!isPad(d3) && isPad(d4)) {
                            byte b3 = DECODE_TABLE[d3];
                            if ((b3 & 3) != 0) {
                                return null;
                            } else {
                                byte[] tmp = new byte[dataIndex * 3 + 2];
                                System.arraycopy(decodedData, 0, tmp, 0, dataIndex * 3);
                                tmp[lastData++] = (byte) (b1 << 2 | b2 >> 4);
                                tmp[lastData] = (byte) ((b2 & 15) << 4 | (b3 >> 2) & 15);
                                return tmp;
                            }
                        } else {
                            // Reached when d4 is not '=' but d3 or d4 lies outside the alphabet,
                            // for example '=' followed by a data character.
                            return null;
                        }
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Shifts non-whitespace characters left within the same array and returns how many were kept;
     * entries past that count are stale. Only space, CR, LF and tab count as whitespace.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        } else {
            int newSize = 0;
            int len = data.length;

            for (int i = 0; i < len; ++i) {
                if (!isWhitespace(data[i])) {
                    data[newSize++] = data[i];
                }
            }

            return newSize;
        }
    }
}
