/*
 * Uses big-endian order throughout: the most significant byte comes first, so 0x01020304 becomes
 * {1, 2, 3, 4}. The readers look only at the first four or eight bytes.
 */
package com.syvaria.android.model.crypto.util;

/**
 * Big-endian conversions between numbers and bytes.
 */
public class ByteUtils {

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** Reads the first four bytes. */
    public static int bytesToInt(byte[] bytes) {
        // Masking each byte with 0xff stops a negative byte from sign-extending over the higher
        // bits.
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        // Fills the array from the last byte backwards; the unsigned shift avoids carrying the
        // sign bit in.
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bytes = new byte[count];
        // Throws if begin plus count runs past the end of src.
        System.arraycopy(src, begin, bytes, 0, count);
        return bytes;
    }
}
