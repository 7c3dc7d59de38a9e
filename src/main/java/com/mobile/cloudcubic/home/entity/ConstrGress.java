/*
 * Holds one construction-progress entry: id, image path, name, planned start and completion,
 * responsible user, mobile and an overdue label. The class has only getters, so the single
 * constructor fixes every value.
 */
package com.mobile.cloudcubic.home.entity;

public class ConstrGress {
    private int id;
    private String path;
    private String name;
    private String plansToStart;
    private String plannedCompletion;
    private String userName;
    private String mobile;
    private String isOverDueStr;


    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getPlansToStart() {
        return plansToStart;
    }

    public String getPlannedCompletion() {
        return plannedCompletion;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIsOverDueStr() {
        return isOverDueStr;
    }

    /**
     * Takes name before path, the reverse of the field order. Both are String, so swapped
     * arguments compile and come back from the wrong getter.
     */
    public ConstrGress(int id, String name, String path, String plansToStart,
                       String plannedCompletion, String userName, String mobile, String isOverDueStr) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.plansToStart = plansToStart;
        this.plannedCompletion = plannedCompletion;
        this.userName = userName;
        this.mobile = mobile;
        this.isOverDueStr = isOverDueStr;
    }
}
