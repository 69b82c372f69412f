package com.syvaria.android.model.crypto.util;

/**
 * Tells Tlv which type a tag's value has when it parses bytes.
 */
public interface TlvTypeResolver {
    /**
     * null for a tag that isn't known, which makes Tlv reject the whole input.
     */
    Tlv.TlvDataType getType(int tag);
}
