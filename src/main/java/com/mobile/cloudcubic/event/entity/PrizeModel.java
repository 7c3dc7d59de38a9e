/*
 * Serializable holder for one prize record: an int id and user name, avatar, remarks and time
 * strings, each with a plain get and set pair.
 */
package com.mobile.cloudcubic.event.entity;

import java.io.Serializable;

public class PrizeModel implements Serializable {

    private  int id;
    private  String userName ;
    private  String remarks;
    private  String time;
    /**
     * The field name is capitalised, and its accessors are getAvatars and setAvatars, unlike the
     * lower-case style of the others.
     */
    private  String  Avatars;

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public String getuserName() {
        return userName;
    }

    public void setuserName(String userName) {
        this.userName = userName;
    }

    public String getAvatars() {
        return Avatars;

    }

    public  void setAvatars(String  Avatars){
        this.Avatars = Avatars;

    }

    public String getremarks() {
        return remarks;
    }

    public void setremarks(String remarks) {
        this.remarks = remarks;
    }

    public String gettime() {
        return time;
    }

    public void settime(String time) {
        this.time = time;
    }




}
