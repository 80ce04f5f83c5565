/*
 * Holds one saved notice message as plain string fields. toContentValues copies each field into a
 * ContentValues keyed by its own field name, ready for an Android database insert or update.
 */
package com.quaralia.app.project.jinjia.bean;

import android.content.ContentValues;

/**
 * 通知公告消息收藏实体类
 */
public class BytCollectionBean
{

    /**
     * 主键
     */
    public String userGuid;

    /**
     * 主键
     */
    public String msgGuid;

    /**
     * 通知标题
     */
    public String title;

    /**
     * 时间
     */
    public String dateTime;

    /**
     * 发布人
     */
    public String publisher;

    /**
     * 所属类型
     */
    public String type;

    /**
     * 转发状态
     */
    public String forward;

    /**
     * 备注
     */
    public String remark;

    /**
     * 主键
     */
    public String flag;

    /**
     * 收藏时间
     */
    public String collectionTime;

    /**
     * Every one of the ten fields is put, null fields as null values. Any table written with this
     * map needs columns with exactly these names.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userGuid",userGuid);
        values.put("msgGuid",msgGuid);
        values.put("title",title);
        values.put("dateTime",dateTime);
        values.put("publisher",publisher);
        values.put("type",type);
        values.put("forward",forward);
        values.put("remark",remark);
        values.put("flag",flag);
        values.put("collectionTime",collectionTime);
        return values;
    }
}
