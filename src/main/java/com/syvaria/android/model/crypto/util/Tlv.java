/*
 * Keeps header fields as a tag-to-value map and turns it to and from bytes. Callers fill it with
 * the put overloads and call toBytes, or they pass bytes and a TlvTypeResolver to the parsing
 * constructor. The getters then read typed values back, giving 0 or null for a missing or
 * mismatched tag. Parsing is all or nothing: a bad field or leftover bytes leave the map empty.
 */
package com.syvaria.android.model.crypto.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tag-length-value fields of an encrypted file's header. Each field is written as a 4-byte tag,
 * a 4-byte length and the value (int 4 bytes, long 8 bytes, string UTF-8), big-endian.
 */
public class Tlv {

    public enum TlvDataType {
        DT_INT, DT_LONG, DT_STRING
    }

    /**
     * Insertion order is the order toBytes writes the fields. Putting a tag again replaces its
     * value but keeps its first place.
     */
    private final Map<Integer, Object> values = new LinkedHashMap<Integer, Object>();

    public Tlv() {
    }

    /**
     * Parses what toBytes wrote; the resolver gives each tag's type. Bytes that don't parse give
     * an empty Tlv.
     */
    public Tlv(byte[] bytes, TlvTypeResolver resolver) {
        int pos = 0;
        while (bytes != null && pos + 8 <= bytes.length) {
            int tag = ByteUtils.bytesToInt(ByteUtils.subBytes(bytes, pos, 4));
            int len = ByteUtils.bytesToInt(ByteUtils.subBytes(bytes, pos + 4, 4));
            pos += 8;
            TlvDataType type = resolver.getType(tag);
            // The length is checked against the bytes left, not against pos + len, so a huge len
            // cannot overflow. An int value must be exactly 4 bytes and a long 8, so one int field
            // spans 12 bytes in all.
            if (len < 0 || len > bytes.length - pos || type == null
                    || (type == TlvDataType.DT_INT && len != 4)
                    || (type == TlvDataType.DT_LONG && len != 8)) {
                // Clearing drops the fields already read, so a bad field anywhere gives an empty
                // Tlv rather than a partial one.
                values.clear();
                return;
            }
            byte[] value = ByteUtils.subBytes(bytes, pos, len);
            pos += len;
            switch (type) {
                case DT_INT:
                    values.put(tag, ByteUtils.bytesToInt(value));
                    break;
                case DT_LONG:
                    values.put(tag, ByteUtils.bytesToLong(value));
                    break;
                default:
                    values.put(tag, new String(value, StandardCharsets.UTF_8));
                    break;
            }
        }
        // Fewer than 8 trailing bytes end the loop without a field. With 13 bytes that hold one
        // 12-byte int field, pos stops at 12 and the result is empty.
        if (bytes == null || pos != bytes.length) {
            values.clear();
        }
    }

    public int size() {
        return values.size();
    }

    public void put(int tag, int value) {
        values.put(tag, value);
    }

    public void put(int tag, long value) {
        values.put(tag, value);
    }

    public void put(int tag, String value) {
        values.put(tag, value);
    }

    public void update(int tag, long value) {
        values.put(tag, value);
    }

    /**
     * An absent tag or a string value gives 0, the same as a stored 0. A long stored under the tag
     * is narrowed to int.
     */
    public int getInt(int tag) {
        Object value = values.get(tag);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(int tag) {
        Object value = values.get(tag);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public String getString(int tag) {
        Object value = values.get(tag);
        return value instanceof String ? (String) value : null;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            byte[] bytes;
            if (value instanceof Integer) {
                bytes = ByteUtils.intToBytes((Integer) value);
            } else if (value instanceof Long) {
                bytes = ByteUtils.longToBytes((Long) value);
            } else {
                bytes = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
            }
            out.write(ByteUtils.intToBytes(entry.getKey()), 0, 4);
            out.write(ByteUtils.intToBytes(bytes.length), 0, 4);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return "Tlv" + values;
    }
}
