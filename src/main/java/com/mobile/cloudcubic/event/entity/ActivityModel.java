/*
 * Serializable holder for one activity's fields, kept as ints and strings with plain get and set
 * pairs, plus a list of user entries that each pair a user id with an image path. setpersonImg
 * builds that list from two parallel arrays and replaces it whole, so getpersonImg returns null
 * until setpersonImg has been called once.
 */
package com.mobile.cloudcubic.event.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityModel implements Serializable{
    private int id;
    private int isend;
    private String title;
    private String remarks;
    private String regulation;
    private String starttime;
    private String endtime;
    private String activeobj;
    private String type;
    /**
     * The activity's own image path, separate from the imagePath that each user entry holds.
     */
    private String imagePath;
    private String createtime;
    private String hobbyperson;
    //数组
    private ArrayList<user> personImg;

    /**
     * Non-static inner class, so each user is created through an enclosing ActivityModel (as
     * setpersonImg does with new user()) and holds a reference to it; serializing a user therefore
     * also writes that ActivityModel.
     */
    public  class user implements Serializable{

        private  int userid;

        private  String   imagePath;

        public  int getuserid ()
        {
            return  userid;
        }

        public   void setuserid(int userid) {
            this.userid = userid;
        }

        public   String  getimagePath(){

            return  imagePath;
        }


        /**
         * Stores the image path even though the method name carries no field name; getimagePath
         * reads the same field.
         */
        public    void set (String  imagePath){

            this.imagePath = imagePath;
        }


    }


    //点赞人data
    public  ArrayList<user>  getpersonImg(){

        return personImg;

    }

    /**
     * Pairs idImg[i] with imgArr[i] by index and swaps in a fresh list, dropping any earlier
     * entries. The loop runs over idImg.length, so imgArr must be at least that long. With ids {7,
     * 9} and paths {"a.png"}, it throws ArrayIndexOutOfBoundsException at i = 1. Extra entries in
     * a longer imgArr are ignored.
     */
    public  void setpersonImg(int[] idImg,String[] imgArr){
        ArrayList<user> personImg  = new ArrayList<user>();
        for (int i =0; i < idImg.length; i++){
            user  user = new user();
            user.setuserid(idImg[i]);
            user.set(imgArr[i]);
            personImg.add(user);
        }
        this.personImg = personImg;
    }

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }



    public int getisend() {
        return isend;
    }

    public void setisend(int isend) {
        this.isend = isend;
    }


    public String gethobbyperson() {
        return hobbyperson;
    }

    public void sethobbyperson(String hobbyperson) {
        this.hobbyperson = hobbyperson;
    }

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public String getremarks() {
        return remarks;
    }

    public void setremarks(String remarks) {
        this.remarks = remarks;
    }

    public String getregulation() {
        return regulation;
    }

    public void setregulation(String regulation) {
        this.regulation = regulation;
    }

    public String getstarttime() {
        return starttime;
    }

    public void setstarttime(String starttime) {
        this.starttime = starttime;
    }
    public String getendtime() {
        return endtime;
    }

    public void setendtime(String endtime) {
        this.endtime = endtime;
    }

    public String getactiveobj() {
        return activeobj;
    }

    public void setactiveobj(String activeobj) {
        this.activeobj = activeobj;
    }


    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public String getimagePath() {
        return imagePath;
    }

    public void setimagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getcreatetime() {
        return createtime;
    }

    public void setcreatetime(String createtime) {
        this.createtime = createtime;
    }

}
