/*
 * Checks the storage-root picker, run with the volume shadow from FileVaultFlowTest, from its list
 * to its result. The picker lists one internal-storage row. Clicking that row starts
 * AddPrivacyFileActivity for the external storage path. The picker finishes only when that screen
 * returns OK, and it passes the returned extra back to its own caller.
 */
package com.syvaria.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralor.syvaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileVaultFlowTest.NoVolumePaths.class)
public class PrivacyFileRootActivityTest {

    @Test
    public void pickedRootOpensTheAddScreenAndItsResultClosesBoth() {
        PrivacyFileRootActivity pfr = Robolectric.setupActivity(PrivacyFileRootActivity.class);
        ListView list = (ListView) pfr.findViewById(R.id.root_file_path_list);
        // Under this shadow only the internal card is listed, so exactly one row is expected.
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.root_path);
        assertEquals(pfr.getString(R.string.internal_sdcard), row.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent add = shadowOf(pfr).getNextStartedActivity();
        assertEquals(AddPrivacyFileActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), add.getStringExtra("root_directory"));
        // The default passed here is true, so a false result proves the extra was set to false,
        // not just left out.
        assertFalse(add.getBooleanExtra("open_file_browser_flags", true));

        // A cancelled result with null data must leave the picker open.
        shadowOf(pfr).receiveResult(add, Activity.RESULT_CANCELED, null);
        assertFalse(pfr.isFinishing());
        // On the way back the same key carries a path string, not the boolean sent out, and the
        // picker copies it into its own result.
        shadowOf(pfr).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("open_file_browser_flags", "/x"));
        assertTrue(pfr.isFinishing());
        assertEquals("/x", shadowOf(pfr).getResultIntent().getStringExtra("open_file_browser_flags"));
    }
}
