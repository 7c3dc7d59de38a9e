/*
 * Describes one field of an approval form: its label, content text, type flags, control ids,
 * selected id, collected results and optional child entries. It is Serializable so it can be
 * carried as serialized data.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Process  implements Serializable {
    public int id;
    public String name;
    public String choiseId;
    public ArrayList<String> mResults = new ArrayList<>();
    public int labelId;
    public String contentStr;
    public String typeStr;//区分是否需要点击显示
    public int checkNull;
    public int isSystem;
    public int isShow;
    public int sizeCount;
    public int type;//区分是否是时间选择
    public int controlId;
    public int controlParentId;
    public List<Children> children;
    public int systemType;
    public int typeAttr;// 0为默认数组格式1为中括号换行
    public String typeName;

    /**
     * It must also be Serializable, because it sits inside a Process; otherwise, serializing a
     * Process that has children would throw NotSerializableException.
     */
    public static class Children  implements Serializable {
       public int type;
       public String calctype;//正负,1为加-1为减
       public int chilId;
       public String dayconvert;//单位
       public String chilName;
       public String mGuidelinesContent;
    }
}
