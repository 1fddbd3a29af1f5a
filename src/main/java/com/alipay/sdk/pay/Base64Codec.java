/*
 * Converts between byte arrays and Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet and '='
 * padding, with two lookup tables filled once in the static block. encode turns each three bytes
 * into four characters and pads the last one or two leftover bytes. decode first strips spaces,
 * tabs and line breaks, then rejects lengths not divisible by four. It decodes all quads but the
 * last directly and handles padding only in the last quad. Both methods return null for null
 * input, and decode also returns null for malformed text.
 */
package com.alipay.sdk.pay;

/**
 * Base64编码
 * 
 */
public final class Base64Codec {

    /**
     * The decode table covers only characters below 128, so isBase64Char checks the range before
     * it indexes the table.
     */
    private static final int ASCII_SIZE = 0x80;

    private static final int ALPHABET_SIZE = 64;

    private static final int TRIPLET_BITS = 24;

    private static final int BYTE_BITS = 8;

    private static final int DOUBLE_BYTE_BITS = 16;

    private static final int NIBBLE_BITS = 4;

    private static final int HIGH_BIT_MASK = -128;

    private static char PAD_CHAR = '=';

    /**
     * Every entry starts as (byte) 255, which reads back as -1 and marks a character outside the
     * alphabet.
     */
    private static byte[] DECODE_TABLE = new byte[ASCII_SIZE];
    private static char[] ENCODE_TABLE = new char[ALPHABET_SIZE];

    static {
        for (int i = 0; i < ASCII_SIZE; i++) {
            DECODE_TABLE[i] = (byte) 255;
        }

        // Letters and digits get their 6-bit values: 0–25 for A–Z, 26–51 for a–z and 52–61 for
        // 0–9. For example, 'c' maps to 2 + 26 = 28.
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) ((i - 'a') + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) ((i - '0') + 26 * 2);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // ENCODE_TABLE is the inverse mapping, from a 6-bit value to its character.
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);

        }

        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    // 判断是否为空白字符
    private static boolean isWhitespace(char c) {
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    private static boolean isPadChar(char c) {
        return (c == PAD_CHAR);
    }

    private static boolean isBase64Char(char c) {
        return ((c < 128) && (DECODE_TABLE[c] != -1));
    }

    public static String encode(byte[] octetString) {
        if (octetString == null) {
            return null;
        }

        int bits24 = octetString.length * BYTE_BITS;

        if (bits24 == 0) {
            return "";
        }

        // Four characters are produced for each started group of three bytes. For example, 4 bytes
        // = 32 bits and 32 % 24 = 8, so (1 + 1) * 4 = 8 characters.
        char[] out = new char[((bits24 % TRIPLET_BITS) == 0) ? ((bits24 / TRIPLET_BITS) * 4)
                : (((bits24 / TRIPLET_BITS) + 1) * 4)];
        int outIndex = 0;
        int i = 0;

        while ((i + 3) <= octetString.length) {
            byte byte1 = octetString[i++];
            byte byte2 = octetString[i++];
            byte byte3 = octetString[i++];

            byte lowerFourBits = (byte) (byte2 & 0x0f);
            byte lowerTwoBits = (byte) (byte1 & 0x03); // clear all but last 2 bits

            // Java's >> sign-extends negative bytes, so for bytes with the top bit set the XOR
            // clears the copied sign bits. For example, 0xFF >> 2 is -1, and -1 ^ 0xc0 cast to
            // byte is 63, which indexes '/'.
            byte byte1Shift = ((byte1 & ~0x7f) == 0) ? (byte) (byte1 >> 2) : (byte) ((byte1 >> 2) ^ 0xc0);
            byte byte2Shift = ((byte2 & ~0x7f) == 0) ? (byte) (byte2 >> 4) : (byte) ((byte2 >> 4) ^ 0xf0);
            byte byte3Shift = ((byte3 & ~0x7f) == 0) ? (byte) (byte3 >> 6) : (byte) ((byte3 >> 6) ^ 0xfc);

            out[outIndex++] = ENCODE_TABLE[byte1Shift];
            // The second character joins the low 2 bits of byte1 with the high 4 of byte2. The
            // third joins the low 4 bits of byte2 with the high 2 of byte3.
            out[outIndex++] = ENCODE_TABLE[lowerTwoBits << 4 | byte2Shift];
            out[outIndex++] = ENCODE_TABLE[lowerFourBits << 2 | byte3Shift];
            out[outIndex++] = ENCODE_TABLE[byte3 & 0x3f];
        }

        // A remainder of 8 bits means one leftover byte, giving two characters plus "=="; 16 bits
        // means two bytes, giving three characters plus "=". For example, the byte 77 gives 77 >>
        // 2 = 19 ('T') and (77 & 3) << 4 = 16 ('Q'), so the result is "TQ==".
        switch (bits24 % TRIPLET_BITS) {
        case BYTE_BITS:
            byte byte1 = octetString[i++];
            byte lowerTwoBits = (byte) (byte1 & 0x03);
            byte digit1 = ((byte1 & ~0x7f) == 0) ? (byte) (byte1 >> 2) : (byte) ((byte1 >> 2) ^ 0xc0);
            out[outIndex++] = ENCODE_TABLE[digit1];
            out[outIndex++] = ENCODE_TABLE[lowerTwoBits << 4];
            out[outIndex++] = PAD_CHAR;
            out[outIndex++] = PAD_CHAR;
            break;
        case DOUBLE_BYTE_BITS:
            byte1 = octetString[i++];
            byte byte2 = octetString[i++];
            lowerTwoBits = (byte) (byte1 & 0x03);
            byte lowerFourBits = (byte) (byte2 & 0x0f);
            byte byte1Shift = ((byte1 & ~0x7f) == 0) ? (byte) (byte1 >> 2) : (byte) ((byte1 >> 2) ^ 0xc0);
            byte byte2Shift = ((byte2 & ~0x7f) == 0) ? (byte) (byte2 >> 4) : (byte) ((byte2 >> 4) ^ 0xf0);
            out[outIndex++] = ENCODE_TABLE[byte1Shift];
            out[outIndex++] = ENCODE_TABLE[lowerTwoBits << 4 | byte2Shift];
            out[outIndex++] = ENCODE_TABLE[lowerFourBits << 2];
            out[outIndex++] = PAD_CHAR;
            break;
        }

        return new String(out);
    }

    public static byte[] decode(String encodedString) {
        if (encodedString == null) {
            return null;
        }
        char[] base64Data = encodedString.toCharArray();

        // Whitespace is squeezed out inside the char array, so realSize counts only the kept
        // characters at its front.
        int realSize = removeWhitespace(base64Data);
        if (realSize % 4 != 0) {
            return null;
        }

        int numquadtruples = realSize / 4;
        // An empty or all-whitespace string decodes to an empty array.
        if (numquadtruples == 0) {
            return new byte[0];
        }

        // The buffer is sized for full quads and is copied to a shorter array later if the last
        // quad has padding.
        byte[] out = new byte[(numquadtruples * 3)];

        int outIndex = 0;
        int cDataIndex = 0;

        // Every quad except the last must be four alphabet characters, so '=' anywhere before the
        // final quad makes the result null.
        for (int i = 0; i < (numquadtruples - 1); i++) {
            char char1 = base64Data[cDataIndex++];
            char char2 = base64Data[cDataIndex++];
            char char3 = base64Data[cDataIndex++];
            char char4 = base64Data[cDataIndex++];
            if (!(isBase64Char(char1) && isBase64Char(char2) && isBase64Char(char3) && isBase64Char(char4))) {
                return null;
            }
            byte aData = DECODE_TABLE[char1];
            byte bData = DECODE_TABLE[char2];
            byte cData = DECODE_TABLE[char3];
            byte dData = DECODE_TABLE[char4];
            // Four 6-bit values become three bytes; (cData >> 2) & 0xf takes the high 4 bits of
            // the third value.
            out[outIndex++] = (byte) ((aData << 2) | (bData >> 4));
            out[outIndex++] = (byte) (((bData & 0xf) << 4) | ((cData >> 2) & 0xf));
            out[outIndex++] = (byte) ((cData << 6) | dData);
        }

        byte character1 = 0;
        byte character2 = 0;
        byte character3 = 0;
        byte character4 = 0;

        // The last quad is decoded separately because it alone may end in one or two '='
        // characters.
        char fByte = base64Data[cDataIndex++];
        char sByte = base64Data[cDataIndex++];

        if (isBase64Char(fByte) && isBase64Char(sByte)) {
            character1 = DECODE_TABLE[fByte];
            character2 = DECODE_TABLE[sByte];
        } else {
            return null;
        }

        char thirdByte = base64Data[cDataIndex++];
        char fourthChar = base64Data[cDataIndex++];

        if (!isBase64Char(thirdByte) || !isBase64Char(fourthChar)) {
            if (isPadChar(thirdByte) && isPadChar(fourthChar)) {
                // In "xx==" only the top two bits of the second value belong to the byte, so any
                // leftover low bits make the result null. For example, with "TQ==" the byte is 19
                // << 2 | 16 >> 4 = 77.
                if ((character2 & 0xf) != 0) {
                    return null;
                }
                byte[] ret = new byte[outIndex + 1];
                System.arraycopy(out, 0, ret, 0, outIndex);
                ret[outIndex] = (byte) ((character1 << 2) | (character2 >> 4));
                return ret;
            } else if (!isPadChar(thirdByte) && isPadChar(fourthChar)) {
                character3 = DECODE_TABLE[thirdByte];
                if ((character3 & 3) != 0) {
                    return null;
                }
                byte[] ret = new byte[outIndex + 2];
                System.arraycopy(out, 0, ret, 0, outIndex);
                ret[outIndex++] = (byte) ((character1 << 2) | (character2 >> 4));
                ret[outIndex] = (byte) (((character2 & 0xf) << 4) | ((character3 >> 2) & 0xf));
                return ret;
            } else {
                return null;
            }
        } else {
            // With no padding the last quad fills the final three bytes, and out is returned at
            // full size.
            character3 = DECODE_TABLE[thirdByte];
            character4 = DECODE_TABLE[fourthChar];
            out[outIndex++] = (byte) ((character1 << 2) | (character2 >> 4));
            out[outIndex++] = (byte) (((character2 & 0xf) << 4) | ((character3 >> 2) & 0xf));
            out[outIndex++] = (byte) ((character3 << 6) | character4);
        }

        return out;
    }

    /**
     * The array is compacted in place and the new logical length is returned. Entries past that
     * length keep stale characters.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

}
