/*
 * Contract for a byte-array cipher: encrypt, decrypt, and report whether it is ready for use.
 */
package com.syvaria.android.model.crypto;

/**
 * 加密算法类
 */
public interface Cipher {


    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);

    boolean isReady();//加密算法是否被初始化场


}
