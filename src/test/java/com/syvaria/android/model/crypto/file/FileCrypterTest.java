/*
 * Encrypts a file in place with FileCrypter, checks the stored layout and header fields, then
 * restores the file to its exact original bytes. Two sizes are tried, one below the 1024-byte
 * block and one above it.
 */
package com.syvaria.android.model.crypto.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.syvaria.android.model.constant.FileTypeHolder.FileType;
import com.syvaria.android.model.crypto.CryptoKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileCrypterTest {

    /**
     * Every iteration uses this one crypter with the default key bytes from CryptoKeys.
     */
    private final FileCrypter crypter = new FileCrypter(new CryptoKeys().getKeyBytes());

    @Test
    public void headerRoundTripsForFilesShorterAndLongerThanItsBlock() throws Exception {
        // 100 is shorter than a 1024-byte block and 5000 is longer, so both padding cases are
        // covered.
        for (int size : new int[]{100, 5000}) {
            File file = new File(Environment.getExternalStorageDirectory(), "f" + size + ".bin");
            byte[] original = new byte[size];
            new Random(size).nextBytes(original);
            Files.write(file.toPath(), original);

            assertTrue(crypter.writeEncryptedFile(file, crypter.buildEncryptInfo(FileType.FILE, file)));
            byte[] stored = Files.readAllBytes(file.toPath());
            // The stored file starts with a 22-byte ASCII marker.
            assertEquals("QK_PrivacySpace_Crypto", new String(stored, 0, 22));
            // The stored length is the content padded to at least 1024 bytes, plus 1024 bytes of
            // header: 100 gives 1024 + 1024 = 2048, and 5000 gives 5000 + 1024 = 6024.
            assertEquals(Math.max(size, 1024) + 1024, stored.length);
            // The first 100 bytes must differ, so the start of the content is not left in the
            // clear.
            assertFalse(Arrays.equals(Arrays.copyOfRange(original, 0, 100), Arrays.copyOfRange(stored, 0, 100)));

            FileCrypter.DecryptFileInfo info = crypter.readDecryptInfo(file, false);
            // Header tag 1103 holds the absolute path, 1202 the original size and 1501 the file
            // type's name.
            assertEquals(file.getAbsolutePath(), info.tlv.getString(1103));
            assertEquals(size, info.tlv.getLong(1202));
            assertEquals("FILE", info.tlv.getString(1501));

            assertTrue(crypter.restoreFile(file, FileType.FILE));
            assertArrayEquals(original, Files.readAllBytes(file.toPath()));
            // a plain file is no encrypted file: nothing is restored, nothing is changed
            assertFalse(crypter.restoreFile(file, FileType.FILE));
            assertArrayEquals(original, Files.readAllBytes(file.toPath()));
        }
    }
}
