/*
 * Plain holder for log list filter values. It has several int selectors such as log type and
 * period type, a keyword, and begin and end times that default to empty strings. The user id
 * strings and className default to null.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class AllChange {
    /**
     * 全部日志
     **/
    public int allType;
    /**
     * 全部日志目录
     **/
    public int changType;
    /**
     * 期限类型
     **/
    public int dateType;
    /**
     * 当期日志
     **/
    public int state;
    public String className;
    /**
     * 日志类型
     **/
    public int dataType;
    /**
     * 查询关键词
     **/
    public String keyWord = "";
    /**
     * 开始时间
     **/
    public String beginDateTime = "";
    /**
     * 结束时间
     **/
    public String endDateTime = "";
    /**
     * 人员stringID
     **/
    public String userIdStra;

    public String  executorUserIdStr;
}
