package com.mobile.cloudcubic.home.coordination.workplan.news.beans;

/**
 * Describe: 报告对象
 */

public class ReportsInfo {
    public String userName;
    public String headUrl;
    public String createTime;
    public int id;
    public String content;//日报、周报、月报内容
    public int type;//type 日报周报类型：1日报 2周报 3月报
    public int ifRead;//ifRead 0未读，其他已读
    public int status;//status 	是否是草稿，0是草稿

    public int readCount;//阅读人数
    public String beginTime;//开始时间
    public String completedWork;//日报周报月报已完成的工作
    public String beginDate;//开始日期
    public String endTime;//结束时间
    public String title;//协同任务标题

    @Override
    public String toString() {
        // Concatenates the fields with no separator, and a null field prints as "null", so the
        // result is only fit for logging.
        return userName + headUrl + createTime + title + content + beginTime + beginDate;
    }
}
