package com.syvaria.android.model.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.syvaria.android.model.constant.FileTypeHolder.FileType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileOpenerTest {

    @Before
    public void keepExternalStorageUnderTheVault() {
        // APP_DIR is fixed when StorageConstants loads, while Robolectric gives each test its own
        // external storage: point it back at APP_DIR's, as on a device
        ShadowEnvironment.setExternalStorageDirectory(new File(StorageConstants.APP_DIR).getParentFile().toPath());
    }

    @Test
    public void aHiddenFileOpensInAnotherAppThroughAContentUriOfItsPlainBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] original = new byte[3000];
        new Random(3).nextBytes(original);
        File hidden = new File(StorageConstants.APP_DIR + Environment.getExternalStorageDirectory() + "/Download/n.txt");
        hidden.getParentFile().mkdirs();
        Files.write(hidden.toPath(), original);
        assertTrue(FileEncryptionManager.getInstance().encryptFile(hidden));

        FileOpener.openByType(app, hidden.getAbsolutePath(), FileType.FILE);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("com.syvaria.android.CryptoFileProvider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        InputStream in = app.getContentResolver().openInputStream(intent.getData());
        byte[] served = new byte[4000];
        int n = 0;
        for (int r; (r = in.read(served, n, served.length - n)) > 0; ) {
            n += r;
        }
        // not closed: closing a ParcelFileDescriptor under Robolectric needs java.io opened to it
        assertEquals(original.length, n);
        assertArrayEquals(original, java.util.Arrays.copyOf(served, n));

        // an unknown kind of file opens nothing and says so
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileOpener.openFile(activity, hidden.getParent() + "/x.unknownext");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
