package com.syvaria.android.model.entity;

/**
 * media record class
 */
public class MediaRecord {

    private Integer key;

    private String name; //file name

    private Integer width; //picture width

    private Integer height;//picture height

    private Integer duration;//video duration

    public MediaRecord() {
    }



    public MediaRecord(String name,Integer width,Integer height,Integer duration)
    {
        this.name = name;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public MediaRecord(Integer key,String name,Integer width,Integer height,Integer duration)
    {
        this.key = key;
        this.name = name;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }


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


    public Integer getWidth() {
        return width;
    }


    public void setWidth(Integer width) {
        this.width = width;
    }


    public Integer getHeight() {
        return height;
    }


    public void setHeight(Integer height) {
        this.height = height;
    }


    public Integer getDuration() {
        return duration;
    }


    public void setDuration(Integer duration) {
        this.duration = duration;
    }

}
