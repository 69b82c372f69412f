/*
 * Stream cipher over byte arrays. The key shuffles a 256-entry permutation, and each input byte is
 * XORed with the next keystream byte drawn from it. Because process starts again from the key on
 * every call, encrypt and decrypt are the same operation, and decrypt(encrypt(x)) equals x.
 */
package com.syvaria.android.model.crypto;

import com.syvaria.android.Logger;

import java.util.Arrays;

public class Rc4Cipher implements Cipher {


    private byte[] sbox = new byte[256];
    private final String defaultKey = "1234567890abcdef";
    private byte[] key;


    /**
     * A null key falls back to a built-in default and logs a warning; any other key is copied, so
     * later changes by the caller have no effect.
     */
    public Rc4Cipher(byte[] key) {

        if (key == null) {
            this.key = defaultKey.getBytes();
            Logger.warn("RC4ByteEncryptor key is null,user test key!!");
        } else {

            this.key = Arrays.copyOf(key, key.length);
        }

        initState(this.key);

    }


    private void initState(byte[] k) {
        for (int i = 0; i < 256; i++) {
            sbox[i] = (byte) i;
        }

        int j = 0;
        for (int i = 0; i < 256; i++) {
            // j mixes the current entry with the key byte, which is cycled by i % k.length and
            // kept within 0..255; an empty key throws ArithmeticException here.
            j = (j + sbox[i] + k[i % k.length]) & 0xff;

            // swap
            byte temp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = temp;
        }

    }


    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return process(data);
    }

    @Override
    public byte[] decrypt(byte[] data) {

        return process(data);
    }


    /**
     * Resets the permutation first, so every call produces the same keystream from its start, and
     * the output is as long as the input.
     */
    private byte[] process(byte[] d) {
        int i = 0;
        int j = 0;
        initState(key);
        byte[] result = new byte[d.length];


        for (int k = 0; k < d.length; k++) {
            i++;
            i = i & 0xff;

            int temp = sbox[i] & 0xff;
            j = (temp + j) & 0xff;

            byte t = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = t;

            int ti = ((sbox[i] & 0xff) + (sbox[j] & 0xff)) & 0xff;

            byte a = sbox[ti];
            byte b = d[k];
            result[k] = Byte.valueOf((byte) (a ^ b));

        }

        return result;
    }
}
