/*
 * Holds one grid entry and can be passed through a Parcel. The constructor sets only index and
 * name; fromId, workFlowInfoCount and icon start as 0, 0 and null, and callers assign them
 * directly.
 */
package com.mobile.cloudcubic.home.coordination.process.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 审批表单宫格的一项：表单 id（index）、名称、流程来源 id、流程数、图标；
 * Parcelable 以便整页数据放进 GridFragment 的参数
 */
public class Model implements Parcelable {
    private String index;
    private String name;
    public int fromId;
    public int workFlowInfoCount;
    public String icon;

    public Model(String index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding a field means
     * changing both together.
     */
    protected Model(Parcel in) {
        index = in.readString();
        name = in.readString();
        fromId = in.readInt();
        workFlowInfoCount = in.readInt();
        icon = in.readString();
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeString(name);
        dest.writeInt(fromId);
        dest.writeInt(workFlowInfoCount);
        dest.writeString(icon);
    }

    /**
     * Parcelable needs this to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };
}
