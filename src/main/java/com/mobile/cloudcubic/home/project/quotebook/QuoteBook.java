/*
 * Holds one quote book as QuoteBookActivity.Bind parses it: id, name, file count, status code and
 * text, creation time, and its image and PDF file lists. Values are set only through the
 * constructor and read through getters; the lists are kept as the same objects passed in.
 */
package com.mobile.cloudcubic.home.project.quotebook;

import java.util.List;

public class QuoteBook {
    private int id;
    private String name;
    /**
     * Comes from the server; QuoteBookAdapter uses it to decide whether any file views are shown
     * at all.
     */
    private int count;
    private int status;
    private String statusStr;
    private String createTime;
    private List<Attach> attachment;
    private List<Attach> pdfment;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getCreateTime() {
        return createTime;
    }



    public List<Attach> getAttachment() {
        return attachment;
    }

    public List<Attach> getPdfment() {
        return pdfment;
    }


    public QuoteBook(int id, String name, int count, int status, String statusStr, String createTime, List<Attach> attachment, List<Attach> pdfment){
        this.id=id;
        this.name=name;
        this.count=count;
        this.status=status;
        this.statusStr=statusStr;
        this.createTime=createTime;
        this.attachment=attachment;
        this.pdfment=pdfment;


    }


}
