/*
 * Carries five strings about a department and a person, and can be written to and rebuilt from an
 * Android Parcel.
 */
package com.mobile.cloudcubic.home.sms.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 部门条数信息
 */
public class SmsSelectBean implements Parcelable {

    public String departmentName; //部门名字
    public String nofPeople; //人数
    public String userHead; //用户头像
    public String pesonalName; //人员名字
    public String phoneNumber; //手机号码

    /**
     * Leaves all five fields null.
     */
    public SmsSelectBean() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; changing the order on only
     * one side would put values into the wrong fields.
     */
    protected SmsSelectBean(Parcel in) {
        departmentName = in.readString();
        nofPeople = in.readString();
        userHead = in.readString();
        pesonalName = in.readString();
        phoneNumber = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(departmentName);
        dest.writeString(nofPeople);
        dest.writeString(userHead);
        dest.writeString(pesonalName);
        dest.writeString(phoneNumber);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel;
     * createFromParcel hands the work to the protected constructor.
     */
    public static final Creator<SmsSelectBean> CREATOR = new Creator<SmsSelectBean>() {
        @Override
        public SmsSelectBean createFromParcel(Parcel in) {
            return new SmsSelectBean(in);
        }

        @Override
        public SmsSelectBean[] newArray(int size) {
            return new SmsSelectBean[size];
        }
    };
}
