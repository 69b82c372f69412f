/*
 * File operation error that always reports FREE_SPACE_NOT_ENOUGH, whatever its message says.
 */
package com.syvaria.android.model.error;

public class DiskFullException extends FileOperationException {

    public DiskFullException(String message) {
        super(message);
    }

    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.FREE_SPACE_NOT_ENOUGH;
    }
}
