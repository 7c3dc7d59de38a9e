/*
 * Minimal worker record: head image URL, name and id.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

/**
 * 工人信息
 */
public class WorkerBeans {

    public String urlHead, name;
    public int workerId;
}
