/*
 * Supplies the local encryption key as the bytes of a fixed text, encoded with the platform
 * default charset.
 */
package com.syvaria.android.model.crypto;

/**
 * 本地加密的key
 */
public class CryptoKeys {


    private final String keyName = "AppCryptoKey";

    private final boolean debugMode = false;

    private final String keyText = "1234567890abcdef";

    public byte[] getKeyBytes() {

        return keyText.getBytes();
    }


}
