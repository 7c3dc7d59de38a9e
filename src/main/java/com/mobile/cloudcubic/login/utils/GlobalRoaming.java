package com.mobile.cloudcubic.login.utils;

public class GlobalRoaming {
    public int id;//id
    public String pinyin;//拼音
    public String en;//英文
    public String zh;//中文
    public String code;//代码
}
