/*
 * Checks how FileOperationException chooses its error code: from a failing file move, from the
 * cause's type, from message text, and from an operation state. It also checks that
 * DiskFullException maps to a full disk, and that ErrorMessageMapper gives the string resource for
 * an existing folder.
 */
package com.syvaria.android.model.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.syvaria.android.mapper.FileUtil;
import com.syvaria.android.model.constant.OperationHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileOperationExceptionTest {

    @Test
    public void errorCodesFollowTheCauseTheMessageAndTheState() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        try {
            // Moving a source file that does not exist must throw FILENOTFOUND, not some other
            // error.
            FileUtil.moveFile(new File(dir, "missing"), new File(dir, "to"), null);
            fail();
        } catch (FileOperationException e) {
            assertEquals(ErrorCode.FILENOTFOUND, e.getErrorCode());
        }
        // An EOFException cause is treated as an aborted process.
        assertEquals(ErrorCode.FILE_PROCESS_ABORT, new FileOperationException(new EOFException(), "eof").getErrorCode());
        IOException full = new IOException("write failed: ENOSPC (No space left on device)");
        // The ENOSPC text in the message marks a full disk.
        assertEquals(ErrorCode.FREE_SPACE_NOT_ENOUGH, new FileOperationException(full, full.getMessage()).getErrorCode());
        // With only a message, EACCES in its text gives PERMISSIONDENIED.
        assertEquals(ErrorCode.PERMISSIONDENIED, new FileOperationException("open failed: EACCES (Permission denied)").getErrorCode());
        assertEquals(ErrorCode.FILE_PROCESS_CANCEL, new FileOperationException(OperationHolder.OperationState.CANCEL).getErrorCode());
        // A state other than CANCEL, here OPERATING, falls back to the general FAIL code.
        assertEquals(ErrorCode.FAIL, new FileOperationException(OperationHolder.OperationState.OPERATING).getErrorCode());
        assertEquals(ErrorCode.FREE_SPACE_NOT_ENOUGH, new DiskFullException("full").getErrorCode());
        assertEquals(com.ixralor.syvaria.R.string.ope_exception_folder_exist,
                ErrorMessageMapper.getMessageResId(new FileOperationException(ErrorCode.FOLDER_EXIST).getErrorCode()));
    }
}
