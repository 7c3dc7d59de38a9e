/*
 * Holds a serializable form field or category. Its childList nests further FormField items, so the
 * data forms a tree of any depth.
 */
package com.mobile.cloudcubic.free.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 字段要素
 **/
public class FormField implements Serializable {
    public String fieldName;//模板名称
    public int isItem;//是否内置
    public int typeId;//类型
    public int id;
    public String typeName;//类型名称
    public ArrayList<FormField> childList;//下级分类数据
}
