/*
 * Serializable holder for a user's sign-in data: identity, avatar, counts, grades and date parts
 * kept as strings, plus a list of strings in rows, each set and read through plain accessors.
 */
package com.mobile.cloudcubic.event.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SignModel  implements Serializable{

    private  int userid;
    private  String   username;
    private  String    Avatars;
    /**
     * Counts, grades and day numbers are kept as strings, so callers must parse them before doing
     * arithmetic.
     */
    private  String  count;
    private  String   grade;
    private  String  year;
    private  String  Month;
    private  String  lxSignDayNum;
    private  String  signDayNum;
    private  String  allGrade;
    private  String  lastDay;
    /**
     * setrows stores the caller's list reference and getrows returns that same reference, so
     * changes made through either show up in this object.
     */
    private  ArrayList<String>rows;

    public ArrayList<String> getrows(){
        return rows;
    }

    public  void  setrows(ArrayList<String> rows){
        this.rows = rows;
    }

    public  String getyear(){
        return year;

    }

    public  void  setyear(String  year){

        this.year = year;
    }

    public  String getMonth(){
        return Month;
    }

    public  void setMonth(String  Month){

        this.Month = Month;

    }

    public  String getlxSignDayNum(){
        return lxSignDayNum;
    }

    public  void setlxSignDayNum(String  lxSignDayNum){

        this.lxSignDayNum = lxSignDayNum;

    }

    public  String getsignDayNum(){
        return signDayNum;
    }

    /**
     * Writes signDayNum, the field that getsignDayNum reads; lxSignDayNum is written only by
     * setlxSignDayNum.
     */
    public  void setlxsignDayNum(String  signDayNum){

        this.signDayNum = signDayNum;

    }

    public  String getallGrade(){
        return allGrade;
    }

    public  void setallGrade(String  allGrade){

        this.allGrade = allGrade;

    }

    public  String getlastDay(){
        return lastDay;
    }

    public  void setlastDay(String  lastDay){

        this.lastDay = lastDay;

    }


    public int getuserid(){
        return userid;
    }

    public  void  setuserid(int  userid){

        this.userid = userid;
    }

    public  String  getusername(){

        return username;
    }

    public void  setusername(String username){
        this.username = username;
    }

    public String getAvatars() {
        return Avatars;
    }

    /**
     * The parameter differs from the field only in case, so the unqualified assignment still
     * targets the Avatars field.
     */
    public void setAvatars(String avatars) {
        Avatars = avatars;
    }

    public String getcount() {
        return count;
    }

    public void setcount(String count) {
        this.count = count;
    }

    public String getgrade() {
        return grade;
    }

    public void setgrade(String grade) {
        this.grade = grade;
    }



}
