/*
 * Carries the columns of one folder row between code and storage; all its fields are boxed, so any
 * of them may be null.
 */
package com.syvaria.android.model.entity;

/**
 * a folder row (filesfolder table)
 */
public class MediaRecord {

    private Integer key;

    private String name; //folder name

    private Integer parentId; //_parent_id, the folder above

    private Integer privacyFlag;//is_true: 1 in privacy mode, 0 in normal mode

    private Integer insertType;//insert_type

    public MediaRecord() {
    }



    /**
     * Leaves key null; the five-argument constructor sets the key as well.
     */
    public MediaRecord(String name,Integer parentId,Integer privacyFlag,Integer insertType)
    {
        this.name = name;
        this.parentId = parentId;
        this.privacyFlag = privacyFlag;
        this.insertType = insertType;
    }

    public MediaRecord(Integer key,String name,Integer parentId,Integer privacyFlag,Integer insertType)
    {
        this.key = key;
        this.name = name;
        this.parentId = parentId;
        this.privacyFlag = privacyFlag;
        this.insertType = insertType;
    }


    /**
     * Null when the record was built with the no-argument or four-argument constructor and the key
     * was never set.
     */
    public Integer getKey() {
        return key;
    }


    public void setKey(Integer key) {
        this.key = key;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public Integer getParentId() {
        return parentId;
    }


    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }


    public Integer getPrivacyFlag() {
        return privacyFlag;
    }


    public void setPrivacyFlag(Integer privacyFlag) {
        this.privacyFlag = privacyFlag;
    }


    public Integer getInsertType() {
        return insertType;
    }


    public void setInsertType(Integer insertType) {
        this.insertType = insertType;
    }

}
