/*
 * Data holder for one assessment detail entry, pairing a numeric assessment state with
 * FileProjectDynamic attachments, the opinion text and the assessor's name and avatar.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.ArrayList;

/**
 * 评估详情
 */
public class AssessEvaluationDetails {
    public int id;
    public String title;
    public int parentLevel;  //预估以及结算
    public int assess;       //type 4为(附件:已上传5：未上传,评估意见:已填写:未填写,预估费用(工程费用):已填写:未填写)
    public ArrayList<FileProjectDynamic> attachments;
    public String assessOpinion;
    public String assessName;
    public String assessAvatar;

}
