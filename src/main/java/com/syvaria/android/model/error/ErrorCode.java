/*
 * Codes for how a file operation ended, covering failure kinds, cancellation and success.
 */
package com.syvaria.android.model.error;

/**
 * 文件操作异常码
 */
public enum ErrorCode {

    //文件操作出错
    FAIL, FILENOTFOUND, FREE_SPACE_NOT_ENOUGH, PERMISSIONDENIED,

    //文件加解密过程是否手动终止
    FILE_PROCESS_CANCEL, FILE_PROCESS_ABORT,

    //创建已存在的文件夹
    FOLDER_EXIST,

    //操作完成
    SUCCESS,

    ;
}
