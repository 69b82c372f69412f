/*
 * Exception for file operations. Its getErrorCode derives one code from the wrapped cause, the
 * message text, the operation state and a stored code.
 */
package com.syvaria.android.model.error;

import com.syvaria.android.model.constant.OperationHolder;

import java.io.EOFException;
import java.io.FileNotFoundException;

/**
 * 文件操作异常
 *
 */
public class FileOperationException extends Exception {

    /**
     * Set only by the (Exception, String) constructor; the other constructors leave it null.
     */
    private Exception cause;
    /**
     * FAIL unless the ErrorCode constructor replaced it.
     */
    private ErrorCode code = ErrorCode.FAIL;

    private OperationHolder.OperationState state;


    public FileOperationException() {

    }

    public FileOperationException(OperationHolder.OperationState state) {
        this.state = state;
    }

    public FileOperationException(ErrorCode code) {
        this.code = code;
    }

    public FileOperationException(Exception e, String message) {
        super(message, e);
        this.cause = e;
    }

    public FileOperationException(String message) {
        super(message);
    }


    /**
     * Checks in a fixed order and returns the first match: a FileNotFoundException or EOFException
     * cause, then "Permission denied" or "No space left on device" in the message, then a CANCEL
     * state, and otherwise code. Example: new FileOperationException(ErrorCode.FOLDER_EXIST) has
     * no cause, message or state, so it returns FOLDER_EXIST.
     */
    public ErrorCode getErrorCode() {


        if (cause != null && cause instanceof FileNotFoundException) {
            return ErrorCode.FILENOTFOUND;
        }

        if (cause != null && cause instanceof EOFException) {
            return ErrorCode.FILE_PROCESS_ABORT;
        }

        String message = getMessage();
        if (message != null && !"".equals(message)) {

            if (message.contains("Permission denied")) {
                return ErrorCode.PERMISSIONDENIED;
            }

            if (message.contains("No space left on device")) {
                return ErrorCode.FREE_SPACE_NOT_ENOUGH;
            }
        }

        if (state != null) {
            switch (state) {
                case CANCEL:
                    return ErrorCode.FILE_PROCESS_CANCEL;
            }

        }

        return code;
    }
}
