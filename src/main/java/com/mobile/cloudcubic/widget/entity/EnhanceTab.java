/*
 * Holds one tab's name, code, state and id, with extra text, next task node fields and two int
 * flags for button display; code and hint_Count_Str start as empty strings, not null.
 */
package com.mobile.cloudcubic.widget.entity;

public class EnhanceTab {
    public String name;
    public String code = "";
    public int state;
    public int id;
    public String hint_Count_Str = "";

    public String nextTaskNodeCode;
    public String nextTaskNodeName;
    public int isShowBtn;  // 是否展示功能区
    public int isShowEditBtn;  // 是否显示编辑按钮
    /**
     * The constructors set name, then code, then state; any int left unset stays 0.
     */
    public EnhanceTab() {

    }

    public EnhanceTab(String name) {
        this.name = name;
    }

    public EnhanceTab(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public EnhanceTab(String name, String code, int state) {
        this.name = name;
        this.code = code;
        this.state = state;
    }
}
