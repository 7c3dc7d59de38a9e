/*
 * Plain holder for a decoration stage's id, name and remarks, all kept as strings behind
 * lowercase-named getters and setters that store values without any checks.
 */
package com.mobile.cloudcubic.information.entity;

/**
 * 装修阶段：id、名称和说明
 */
public class DecorationStage {

    private String id;
    private String name;
    private String remarks;

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getremarks() {
        return remarks;
    }

    public void setremarks(String remarks) {
        this.remarks = remarks;
    }
}
