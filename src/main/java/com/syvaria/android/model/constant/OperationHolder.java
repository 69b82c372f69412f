/*
 * Lists the states a file operation can be in, with one shared mutable current state that starts
 * as OPERATING.
 */
package com.syvaria.android.model.constant;

public class OperationHolder {

    public static OperationState current = OperationState.OPERATING;

    public enum OperationState {
        SUCCESS, //正常完成操作
        ROLLBACK_BEGIN, //操作失败后造成的加密或解密
        ROLLBACK_END,//回滚过程完成
        OPERATING, //操作过程中
        CANCEL ,//用户取消
        FILE_OPERATION_FAIL,//文件操作失败
        DB_OPERATION_FAIL//数据库操作失败
    }

}
