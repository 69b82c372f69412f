/*
 * Maps each ErrorCode to the string resource shown to the user.
 */
package com.syvaria.android.model.error;

import com.ixralor.syvaria.R;

public class ErrorMessageMapper {


    public static int getMessageResId(ErrorCode code) {

        // Every current constant has a case; default sends any other code to the generic fail
        // message, and a null code throws NullPointerException at the switch.
        switch (code) {
            case FAIL:
                return R.string.ope_exception_fail;
            case FILENOTFOUND:
                return R.string.ope_exception_not_found;
            case FREE_SPACE_NOT_ENOUGH:
                return R.string.ope_exception_not_enough;
            case PERMISSIONDENIED:
                return R.string.ope_exception_permission_denied;
            case FILE_PROCESS_CANCEL:
                return R.string.ope_exception_cacel;
            case FILE_PROCESS_ABORT:
                return R.string.ope_exception_abort;
            case FOLDER_EXIST:
                return R.string.ope_exception_folder_exist;
            case SUCCESS:
                return R.string.ope_exception_success;
            default:
                return R.string.ope_exception_fail;
        }

    }

}
