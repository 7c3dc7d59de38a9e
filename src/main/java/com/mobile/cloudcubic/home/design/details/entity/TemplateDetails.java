/*
 * Holds one workflow template node; chilRows starts empty and nests children of the same type, so
 * templates form a tree.
 */
package com.mobile.cloudcubic.home.design.details.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程模板详情
 */
public class TemplateDetails {
    public int id;
    public String name;

    public String formName;
    public String time;
    public String remark;
    public String chilnames;
    public int approval;
    public List<TemplateDetails> chilRows = new ArrayList<>();
}
