/*
 * Each call returns a new FileOperator as the CryptoManager.
 */
package com.syvaria.android.model.factory;

import com.syvaria.android.model.CryptoManager;

public class ModelFactory {

    public static CryptoManager create() {
        return new FileOperator();
    }

}
