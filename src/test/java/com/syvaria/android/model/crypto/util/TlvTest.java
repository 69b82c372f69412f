/*
 * Writes four entries to a Tlv, one of them replaced by update, parses the bytes back, and checks
 * values, defaults for absent tags, and that damaged or empty input yields no entries at all.
 */
package com.syvaria.android.model.crypto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TlvTest {

    /**
     * The type comes from the tag's last decimal digit: 3201 gives int, 1202 long, 1103 and 1003
     * string; any other digit gives null.
     */
    private static final TlvTypeResolver BY_LAST_DIGIT = new TlvTypeResolver() {
        @Override
        public Tlv.TlvDataType getType(int tag) {
            switch (tag % 10) {
                case 1: return Tlv.TlvDataType.DT_INT;
                case 2: return Tlv.TlvDataType.DT_LONG;
                case 3: return Tlv.TlvDataType.DT_STRING;
                default: return null;
            }
        }
    };

    @Test
    public void parsesWhatItWritesAndNothingFromGarbage() {
        Tlv tlv = new Tlv();
        tlv.put(3201, -7);
        tlv.put(1202, 1L << 40);
        tlv.put(1103, "/storage/ü/a.jpg");
        tlv.put(1003, "");
        // update replaces the existing value, so 42 is read back instead of 1 << 40 and the count
        // stays at four.
        tlv.update(1202, 42L);

        Tlv read = new Tlv(tlv.toBytes(), BY_LAST_DIGIT);
        assertEquals(4, read.size());
        assertEquals(-7, read.getInt(3201));
        assertEquals(42L, read.getLong(1202));
        assertEquals("/storage/ü/a.jpg", read.getString(1103));
        assertEquals("", read.getString(1003));
        // Tags that are absent read as 0 for numbers and null for strings.
        assertEquals(0, read.getInt(4201));
        assertEquals(0L, read.getLong(4102));
        assertNull(read.getString(1501));

        byte[] bytes = tlv.toBytes();
        // Dropping a single trailing byte makes the whole parse yield nothing, not just the last
        // few entries.
        assertEquals(0, new Tlv(java.util.Arrays.copyOf(bytes, bytes.length - 1), BY_LAST_DIGIT).size());
        assertEquals(0, new Tlv(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9}, BY_LAST_DIGIT).size());
        assertEquals(0, new Tlv(new byte[0], BY_LAST_DIGIT).size());
    }
}
