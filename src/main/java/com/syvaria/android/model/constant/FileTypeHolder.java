/*
 * Names the kinds of file handled and keeps one shared mutable current kind, which starts as
 * PHOTO.
 */
package com.syvaria.android.model.constant;

/**
 * 文件类型常量类
 *
 */
public class FileTypeHolder {

    public static FileType current = FileType.PHOTO;

    public enum FileType  {
        PHOTO,VIDEO,FILE,RECORD ,APP;

        /**
         * Only PHOTO and VIDEO report a thumbnail.
         */
        public boolean hasThumb() {
            return this == PHOTO || this == VIDEO;
        }


    }

}
